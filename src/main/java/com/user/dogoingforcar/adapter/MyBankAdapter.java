/*
 * Lists the user's bank cards, each row showing bank name, card type, a masked card number and an
 * icon picked by bank name. The constructor keeps the caller's list and context. Rows are inflated
 * once and reused through a holder in the view's tag, and each row's unbind control is hidden on
 * every bind.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.BankInfoEntitiy;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {
    private List<BankInfoEntitiy> mList;
    private Context mContext;
    private boolean isUnbunding=false;//解绑入口，false,不是， true,是

    public MyBankAdapter(List<BankInfoEntitiy> mList, Context context,boolean isUnbunding){
        this.mList = mList;
        this.mContext = context;
        this.isUnbunding = isUnbunding;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null ){
            holder = new ViewHolder();
            // Inflated without attaching to the parent, and only when no recycled view is passed.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_bank_layout, null,false);
            holder.bankNameTv = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.cardNumTv = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.cardTypeTv  = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.unbundingTv  = (TextView) convertView.findViewById(R.id.tv_unbunding);
            holder.bankIconImg  = (ImageView) convertView.findViewById(R.id.img_bank_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(mList != null){
        	 BankInfoEntitiy bInfoEntitiy = mList.get(position);
        	 holder.unbundingTv.setVisibility(View.GONE);
             holder.bankNameTv.setText(ExampleUtil.EmptyStringFormat(bInfoEntitiy.BankName));
             holder.cardTypeTv.setText(ExampleUtil.EmptyStringFormat(bInfoEntitiy.CardType));
             // Only numbers longer than four characters are masked: seven asterisks, then the last
             // four characters. For example, a ten-character number shows characters 7 to 10 after
             // the stars. A number of four characters or fewer, or an empty one, shows nothing.
             if(!ExampleUtil.isEmpty(bInfoEntitiy.BankCard) && bInfoEntitiy.BankCard.length() > 4){
                 holder.cardNumTv.setText("*******"+bInfoEntitiy.BankCard.substring(bInfoEntitiy.BankCard.length()-4,bInfoEntitiy.BankCard.length()));
             }else {
                 holder.cardNumTv.setText("");
             }
            // Exact string matches against seven fixed names each pick a bank-specific icon as the
            // view background. Any other name falls back to the generic card icon. BankName must
            // be non-null here, since equals is called on it.
            if(bInfoEntitiy.BankName.equals("民生银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.minsheng);
            }else if (bInfoEntitiy.BankName.equals("农业银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.nonghang);
            }else if(bInfoEntitiy.BankName.equals("中国工商银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.gongshang);
            }else if(bInfoEntitiy.BankName.equals("中国银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.zhongguo);
            }else if(bInfoEntitiy.BankName.equals("建设银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.jianhang);
            }else if(bInfoEntitiy.BankName.equals("浦东发展银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.pufa);
            }else if(bInfoEntitiy.BankName.equals("招商银行")){
                holder.bankIconImg.setBackgroundResource(R.drawable.zhaoshang);
            }else {
                holder.bankIconImg.setBackgroundResource(R.drawable.bank_card_icon);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so rebinding only sets text and icon.
     */
    private static class ViewHolder{
        TextView bankNameTv,cardNumTv,cardTypeTv,unbundingTv;
        ImageView bankIconImg;
    }
}
