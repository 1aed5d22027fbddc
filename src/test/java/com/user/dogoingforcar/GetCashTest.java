/*
 * Checks cash-out. openFromAccount starts MyAccount, taps its cash-out entry and starts GetCash
 * with the intent that tap produced. GetCash therefore gets whatever balance MyAccount passes
 * along. The first test checks amounts against the backend balance and then withdraws 500. The
 * second covers a driver with no bound card.
 */
package com.user.dogoingforcar;

import android.widget.EditText;

import com.user.dogoingforcar.activity.AddBankFirst;
import com.user.dogoingforcar.activity.GetCash;
import com.user.dogoingforcar.activity.MyAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cash out: GetCash, opened from MyAccount with the balance. */
public class GetCashTest extends AppTestBase {

    private GetCash openFromAccount() {
        MyAccount account = start(MyAccount.class);
        account.findViewById(R.id.tv_get_cash).performClick();
        return start(GetCash.class, shadowOf(account).getNextStartedActivity());
    }

    // The bound card shown; amount checks against the balance passed in (nothing sent); then the amount goes out.
    @Test
    public void checkedThenCashSentToBoundCard() {
        login("13800000001");
        BigDecimal balance = new BigDecimal(backend.balance("13800000001"));
        GetCash getCash = openFromAccount();
        assertTrue(shownTexts(getCash).contains("中国工商银行 尾号0123"));
        EditText amount = getCash.findViewById(R.id.ed_sum_of_money);
        // The cases are in check order: empty, a lone dot, zero, and the balance plus 0.01, the
        // smallest amount above it. For example, a balance of 1000.00 gives 1000.01.
        String[][] cases = {{"", "请输入提现金额"}, {".", "请输入正确的提现金额"}, {"0", "提现金额需大于0元"},
                {balance.add(new BigDecimal("0.01")).toPlainString(), "请输入提现金额不能大于当前金额"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            getCash.sure(null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // settle lets anything pending complete, so the open screen shows that all four amounts
        // were refused.
        settle();
        assertFalse(getCash.isFinishing());

        amount.setText("500");
        getCash.sure(null);
        waitUntil(getCash::isFinishing);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        // BigDecimal.equals compares scale as well as value. With a balance of "1000.00", the
        // expected value is 500.00, so the backend must return the new balance at the same scale.
        assertEquals(balance.subtract(new BigDecimal(500)), new BigDecimal(backend.balance("13800000001")));
    }

    // Without a bound card the driver is sent to add one.
    @Test
    public void noCardAsksToBindOne() {
        login("13800000002");
        GetCash getCash = openFromAccount();
        // The prompt appears when the screen opens, with no tap needed.
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(AddBankFirst.class.getName(),
                shadowOf(getCash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
