/*
 * Reuses the car-type grid and its selection highlighting, and only appends the metre unit to each
 * cell's text, so a code name of 4.2 shows as 4.2米.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;

import com.user.dogoingforcar.entity.CodeType;

import java.util.List;

/**
 * 车长选择表格，每格显示车长（米），选中的一格橙底白字。
 */
public class CarLengthAdapter extends SelectCarTypeAdapter {

    public CarLengthAdapter(List<CodeType> list, Context context) {
        super(list, context);
    }

    @Override
    protected String cellText(CodeType code) {
        return super.cellText(code) + "米";
    }
}
