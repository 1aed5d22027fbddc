/*
 * Collects the card number and holder name, checks that neither is empty, and passes them as the
 * CardNum and CardOwner extras to AddBankFinish, which is started for a result. When AddBankFinish
 * returns RESULT_OK, this screen also returns RESULT_OK and closes, so both steps end together.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.jpush.ExampleUtil;

public class AddBankFirst extends BaseActivity{
    private EditText cardOwnerEd;
    private EditText cardNumEd;
    String carOwnerStr=null;
    String cardNumStr=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_add_bank_first, getString(R.string.add_bank));
        init();
    }

    private void init() {
        cardOwnerEd=(EditText) findViewById(R.id.ed_card_owner);
        cardNumEd=(EditText) findViewById(R.id.ed_card_num);
    }
    public void nextStep(View view){
        carOwnerStr=cardOwnerEd.getText().toString().trim();
        cardNumStr=cardNumEd.getText().toString().trim();
        // The card number is checked before the owner name, so when both are empty only the
        // card-number prompt appears.
        if(ExampleUtil.isEmpty(cardNumStr)){
            ExampleUtil.showToast("请输入银行卡号",AddBankFirst.this);
        }else if(ExampleUtil.isEmpty(carOwnerStr)){
            ExampleUtil.showToast("请输入持卡人姓名",AddBankFirst.this);
        }else{
            Intent intent=new Intent(AddBankFirst.this,AddBankFinish.class);
            intent.putExtra("CardOwner",carOwnerStr);
            intent.putExtra("CardNum",cardNumStr);
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen, whatever the request code.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
