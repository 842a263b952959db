/*
 * Calls RewardsApi.answer directly, without HTTP, in one sequence. It shows that only POSTs to the
 * claim paths count, and that each instant claim needs the current token and replaces it. It also
 * shows that spin and watch claims are counted separately, and that the spin bonus pays once its
 * count reaches the target and then resets that count.
 */
package rewardsapi;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RewardsApiTest {
    @Test
    public void claimsNeedTheCurrentTokenAndTheBonusNeedsTheTarget() {
        RewardsApi api = new RewardsApi("0700111222", "user-hash", 1000, 2, 75);
        Map<String, String> form = new HashMap<>();
        form.put("email", "0700111222");
        form.put("hash", "user-hash");
        form.put("hashs", "1000");
        form.put("pad", "20");
        // GET is refused before any other check, so the token and points stay unchanged.
        assertEquals("{\"error\":true,\"message\":\"Unknown API call\"}", api.answer("GET", "/api/v1/spin_instant_claim.php", form));
        String answer = api.answer("POST", "/api/v1/spin_instant_claim.php", form);
        assertEquals("{\"error\":false,\"token\":" + api.token + "}", answer);
        // Reusing 1000 after the server has replaced it is refused.
        assertEquals("{\"error\":true,\"message\":\"Invalid claim token\"}", api.answer("POST", "/api/v1/spin_instant_claim.php", form));

        form.put("hashs", String.valueOf(api.token));
        assertEquals("{\"error\":true,\"message\":\"Bonus needs 2 spin claims, you have 1\"}", api.answer("POST", "/api/v1/spin_bonus_claim.php", form));
        // A watch claim leaves the spin count at 1, so the spin bonus is still refused.
        api.answer("POST", "/api/v1/watch_instant_claim.php", form);
        form.put("hashs", String.valueOf(api.token));
        assertEquals("{\"error\":true,\"message\":\"Bonus needs 2 spin claims, you have 1\"}", api.answer("POST", "/api/v1/spin_bonus_claim.php", form));
        api.answer("POST", "/api/v1/spin_instant_claim.php", form);
        form.put("hashs", String.valueOf(api.token));
        assertEquals("{\"error\":false}", api.answer("POST", "/api/v1/spin_bonus_claim.php", form));
        // Three instant claims of pad 20 give 60, and the 75 bonus brings the total to 135.
        assertEquals(20 * 3 + 75, api.points);
        // Paying the bonus reset the spin count to 0.
        assertEquals("{\"error\":true,\"message\":\"Bonus needs 2 spin claims, you have 0\"}", api.answer("POST", "/api/v1/spin_bonus_claim.php", form));
    }
}
