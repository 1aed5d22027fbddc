/*
 * Lets the user withdraw part of the balance passed in the "Cash" intent extra. On start it
 * fetches the bound bank card. If no card is bound, it opens AddBankFirst for a result, and a
 * RESULT_OK return triggers another fetch. The confirm handler validates the typed amount against
 * the balance before sending the withdrawal request, and the page closes on success.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.BankInfoEntitiy;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;

public class GetCash extends BaseActivity {

    private static final String TAG = "get_cash";
    private TextView cashTv, bankInfoTv;
    private EditText getCashEd;
    /**
     * Balance shown on screen and the upper limit for a withdrawal; it stays 0.0 when the extra is
     * missing, so every positive amount is then rejected.
     */
    Double canCash = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_get_cash, getString(R.string.get_cash));
        init();
    }

    private void init() {
        cashTv = (TextView) findViewById(R.id.tv_can_get_cash_sum);
        bankInfoTv = (TextView) findViewById(R.id.tv_card_info);
        getCashEd = (EditText) findViewById(R.id.ed_sum_of_money);
        canCash = getIntent().getDoubleExtra("Cash", 0.00);
        cashTv.setText("¥" + canCash);
        bankInfoTv.setOnClickListener(bankInfoClick);
        getData();
    }

    /**
     * Checks in order: non-empty, parses as a double, greater than zero, not above canCash. With a
     * balance of 100.0, "100.5" is rejected and "100" passes.
     */
    public void sure(View v) {
        String cashStr = getCashEd.getText().toString().trim();

        if (ExampleUtil.isEmpty(cashStr)) {
            ExampleUtil.showToast("请输入提现金额", this);
            return;
        }

        double cash;
        try {
            cash = Double.parseDouble(cashStr);
        } catch (NumberFormatException e) {
            ExampleUtil.showToast("请输入正确的提现金额", this);
            return;
        }

        if (cash <= 0) {
            ExampleUtil.showToast("提现金额需大于0元", this);
            return;
        }

        if (cash > canCash) {
            ExampleUtil.showToast("请输入提现金额不能大于当前金额", this);
            return;
        }
        // The typed string is sent, not the parsed number, so the request carries exactly what the
        // user entered.
        sendData(cashStr);
    }

    private void sendData(String cashStr) {
        VolleyHelper.getWithCircle(TAG, String.format(ConstantUtil.GET_CASH, cashStr), new VolleyListener(GetCash.this) {
            @Override
            public void success(String dateTime, String json) {
                ExampleUtil.showToast("提现申请成功", context);
                finish();
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }

    private void getData() {
        VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_BANK_INFO, new VolleyListener(GetCash.this) {
            @Override
            public void success(String dateTime, String json) {
                BankInfoEntitiy bankInfoEntitiy = BankInfoEntitiy.StringToEntity(json);
                // An empty card number means no card is bound, so the user is sent to bind one
                // with request code 1.
                if (ExampleUtil.isEmpty(bankInfoEntitiy.BankCard)) {
                    ExampleUtil.showToast("请先绑定银行卡", context);
                    startActivityForResult(new Intent(GetCash.this, AddBankFirst.class), 1);
                } else {
                    // Shows the bank name followed by the last four characters of the card number;
                    // for a card ending in 1234 this reads "尾号1234".
                    bankInfoTv.setText(ExampleUtil.EmptyStringFormat(bankInfoEntitiy.BankName) + " 尾号" + bankInfoEntitiy.BankCard.substring(bankInfoEntitiy.BankCard.length() - 4, bankInfoEntitiy.BankCard.length()));
                }
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }

    View.OnClickListener bankInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GetCash.this, MyBank.class);
            intent.putExtra("isUnbunding", false);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK return refetches the card so the label
        // reflects a newly bound card.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }
}
