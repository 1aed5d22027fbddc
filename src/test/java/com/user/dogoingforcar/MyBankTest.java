/*
 * Drives the bank-card flow against the backend stub: a driver with no card opens the card list,
 * walks the two add-card screens, and the test checks the success toast, the card record stored
 * for that user and the masked card in the list. Robolectric does not hand results back on its
 * own, so each child's result code is read after it finishes and passed to its parent with
 * receiveResult, innermost screen first. The second test walks both screens' validation toasts in
 * their order and confirms no card is stored while any check fails, including a card whose bank
 * the lookup cannot find.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.user.dogoingforcar.activity.AddBankFinish;
import com.user.dogoingforcar.activity.AddBankFirst;
import com.user.dogoingforcar.activity.MyAccount;
import com.user.dogoingforcar.activity.MyBank;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank card: MyBank, AddBankFirst, AddBankFinish. */
public class MyBankTest extends AppTestBase {

    /**
     * Sets the text directly, without key events; the cast fails if the id is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the intent the screen last started for a result, asserts it targets cls and starts cls
     * with that same intent, so the extras the screen put in arrive; if nothing was started, next
     * is null and the call throws a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return start(cls, next.intent);
    }

    // From my account, no card yet; a card added with its bank looked up, then shown.
    @Test
    public void cardAddedWithBankLookedUpThenShown() {
        login("13800000002");
        MyAccount account = start(MyAccount.class);
        account.findViewById(R.id.ll_my_bank).performClick();
        // MyBank is opened with a plain start, not for a result, so it is read with
        // getNextStartedActivity.
        MyBank myBank = start(MyBank.class, shadowOf(account).getNextStartedActivity());
        // Before any card is added, the list shows only its no-data text.
        assertTrue(shownTexts(myBank).contains("暂无数据"));

        myBank.findViewById(R.id.ll_right).performClick();
        AddBankFirst first = next(myBank, AddBankFirst.class);
        type(first, R.id.ed_card_owner, "李四");
        type(first, R.id.ed_card_num, "6225881234567890");
        // The button handler is called directly with a null view, which the handler does not need
        // for this path.
        first.nextStep(null);
        AddBankFinish finish = next(first, AddBankFinish.class);
        // The bank name is looked up from the card number after AddBankFinish starts, so the form
        // is filled only once that name is shown.
        waitUntil(() -> shownTexts(finish).contains("招商银行"));
        type(finish, R.id.ed_mobile_num, "13800000002");
        // On this screen ed_card_num holds the identity-card number, which is stored as IdCard
        // (see the check below).
        type(finish, R.id.ed_card_num, "440106199001011234");
        finish.nextStep(null);
        waitUntil(finish::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject bank = backend.user("13800000002").optJSONObject("Bank");
        // The five stored fields are joined into one string so a single failure shows them all:
        // owner and card number from step one, bank name and card type from the lookup, the ID
        // number from step two.
        assertEquals("李四 6225881234567890 招商银行 借记卡 440106199001011234", bank.optString("UserName") + " " + bank.optString("BankCard")
                + " " + bank.optString("BankName") + " " + bank.optString("CardType") + " " + bank.optString("IdCard"));

        // AddBankFinish's result code is handed to AddBankFirst, which must finish on it, so
        // MyBank sees the result of a finished flow.
        shadowOf(first).receiveResult(new Intent(first, AddBankFinish.class), shadowOf(finish).getResultCode(), null);
        assertTrue(first.isFinishing());
        shadowOf(myBank).receiveResult(new Intent(myBank, AddBankFirst.class), shadowOf(first).getResultCode(), null);
        settle();
        // The shown card hides all but the last four digits: 6225881234567890 becomes *******7890
        // under the bank name and card type.
        assertTrue(shownTexts(myBank).contains("招商银行\n借记卡\n*******7890"));
    }

    // The checks of both steps, in their order; nothing is bound while one fails.
    @Test
    public void formChecksOfBothSteps() {
        login("13800000002");
        AddBankFirst first = start(AddBankFirst.class);
        type(first, R.id.ed_card_owner, "李四");
        // With an owner but no number, the number check fires.
        first.nextStep(null);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        // An owner of a single space still counts as missing, so the owner is checked after
        // trimming.
        type(first, R.id.ed_card_owner, " ");
        type(first, R.id.ed_card_num, "6225881234567890");
        first.nextStep(null);
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        // Neither failing tap started AddBankFinish.
        assertNull(shadowOf(first).getNextStartedActivity());

        // Started directly with the extras AddBankFirst passes, to test step two alone.
        AddBankFinish finish = start(AddBankFinish.class, new Intent(first, AddBankFinish.class)
                .putExtra("CardOwner", "李四").putExtra("CardNum", "6225881234567890"));
        // Each row is mobile, ID number, expected toast; the checks run in order, so each case
        // fails exactly one: empty mobile, a 10-digit mobile, no ID, then a 17-character ID.
        String[][] cases = {{"", "", "请输入银行预留手机号"}, {"1380000000", "", "请输入正确手机号"},
                {"13800000002", "", "请输入身份证号"}, {"13800000002", "44010619900101123", "请输入正确身份证号"}};
        for (String[] c : cases) {
            type(finish, R.id.ed_mobile_num, c[0]);
            type(finish, R.id.ed_card_num, c[1]);
            finish.nextStep(null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A card whose bank the lookup can't tell is not bound without a bank.
        AddBankFinish unknown = start(AddBankFinish.class, new Intent(first, AddBankFinish.class)
                .putExtra("CardOwner", "李四").putExtra("CardNum", "9999881234567890"));
        // The failed bank lookup is reported as soon as the screen starts.
        assertEquals("未查询到该卡号的银行信息", ShadowToast.getTextOfLatestToast());
        type(unknown, R.id.ed_mobile_num, "13800000002");
        type(unknown, R.id.ed_card_num, "440106199001011234");
        unknown.nextStep(null);
        // With the rest of the form valid, submission is still refused because no bank was found.
        assertEquals("未查询到开户银行", ShadowToast.getTextOfLatestToast());
        // Any pending request is let run before checking that no Bank record was written.
        settle();
        assertNull(backend.user("13800000002").optJSONObject("Bank"));
    }
}
