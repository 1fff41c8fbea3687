/*
 * Builds the invitation data through direct posts, then checks the usage page. The signed-in user
 * fetches their code with their token, and a second phone asks for an SMS code and registers with
 * that code as ivc. InvitationUsageDeatilActivity then opens for the first user and must list one
 * row with a count of 1.
 */
package com.garravio.brinotra.user;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.backend.UserApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's invitation code brings in a new user, and the usage page lists that user. */
@RunWith(RobolectricTestRunner.class)
public class InvitationUsageDeatilActivityTest {

    @Test
    public void listsTheUsersThatRegisteredWithMyCode() throws Exception {
        session("13900000020", "pass01");
        String t2 = UserData.getUserToken(RuntimeEnvironment.getApplication());
        // The code sits under d.code in the answer; a missing key throws JSONException and fails
        // the test.
        String code = new JSONObject(post("V3/InvitationCode/GetInvitationCode", "t2=" + t2)).getJSONObject("d").getString("code");
        // The check code must be requested first so UserApi.codeFor has a code for that phone to
        // send as vcode.
        post("v3/User/GetCheckCode", "b=13900000021");
        post("V3/User/Register_V2", "b=13900000021&pwd=pass01&ivc=" + code + "&vcode=" + UserApi.codeFor("13900000021"));

        // Registering through post does not touch UserData, so the page still opens as the first
        // user.
        InvitationUsageDeatilActivity usage = open(InvitationUsageDeatilActivity.class);
        LinearLayout list = (LinearLayout) usage.findViewById(R.id.linearLayout_list_holder);
        Idle.until(() -> list.getChildCount() == 1);
        assertEquals("总数1", ((TextView) usage.findViewById(R.id.textView_count)).getText().toString());
        // The row shows the mobile with its first seven digits kept and the rest replaced by five
        // asterisks.
        assertEquals("手机号码1390000*****", ((TextView) list.getChildAt(0).findViewById(R.id.textView_UserMobile)).getText().toString());
    }
}
