/*
 * Binds a list of character entries to cells. It highlights the one cell at the selected position
 * and draws finished characters in a darker text color than unfinished ones.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.module.common.widget.recycler.adapter.CommonAdapter;
import com.drabedex.module.common.widget.recycler.adapter.ViewHolder;

import java.util.List;

public class CharacterAdapter extends CommonAdapter<CharacterEntity> {
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CharacterAdapter(Context context, List<CharacterEntity> items, int... layoutIds) {
        super(context, items, layoutIds);
    }

    @Override
    protected void convert(ViewHolder holder, int position, CharacterEntity item) {
        super.convert(holder, position, item);
        // Both branches set the image, so a recycled cell never keeps a stale highlight.
        if (selectedPosition == position) {
            holder.setImageResource(R.id.iv_icon, R.drawable.bg_font_hz_sel);
        } else {
            holder.setImageResource(R.id.iv_icon, R.drawable.bg_font_hz);
        }
        //文字
        holder.setText(R.id.tv_title, item.getCharacter());
        //完成
        if (item.isIs_study_finished()) {
            holder.setTextColorRes(R.id.tv_title, R.color.gray_33);
        } else {
            holder.setTextColorRes(R.id.tv_title, R.color.gray_B3);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every cell, because the cell that was highlighted before also has to be redrawn.
        notifyDataSetChanged();
    }
}
