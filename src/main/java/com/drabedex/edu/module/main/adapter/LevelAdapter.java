/*
 * Binds levels to cells that each show four characters and a star badge. Tapping one of the four
 * character views reports the character index, 0 to 3, and the level to the listener set through
 * setWordClickListener. The badge comes from a count that LocalStore returns for the level's ID,
 * read again each time a cell is bound.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.module.common.widget.recycler.adapter.CommonAdapter;
import com.drabedex.module.common.widget.recycler.adapter.ViewHolder;

import java.util.List;

public class LevelAdapter extends CommonAdapter<LevelEntity> {

    /**
     * May stay null. Each click handler checks it at click time, so a listener set after binding
     * still receives later clicks.
     */
    private OnWordClickListener wordClickListener;

    public interface OnWordClickListener {
        public void onWordClick(int index, LevelEntity levelEntity);
    }

    public void setWordClickListener(OnWordClickListener wordClickListener) {
        this.wordClickListener = wordClickListener;
    }

    public LevelAdapter(Context context, List<LevelEntity> items, int... layoutIds) {
        super(context, items, layoutIds);
    }

    @Override
    protected void convert(ViewHolder holder, int position, final LevelEntity level) {
        super.convert(holder, position, level);
        //加载关卡文字
        List<CharacterEntity> wordList = level.getWords();
        // Only a list of exactly four words fills the four text views. For any other size, or
        // null, the views and their handlers are left as they were last bound.
        if (wordList != null && wordList.size() == 4) {
            holder.setText(R.id.tv_txt1, wordList.get(0).getCharacter());
            holder.setOnClickListener(R.id.tv_txt1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wordClickListener != null) {
                        // The index passed is the word's position in the list, here 0 for the
                        // first text view.
                        wordClickListener.onWordClick(0, level);
                    }
                }
            });

            holder.setText(R.id.tv_txt2, wordList.get(1).getCharacter());
            holder.setOnClickListener(R.id.tv_txt2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wordClickListener != null) {
                        wordClickListener.onWordClick(1, level);
                    }
                }
            });

            holder.setText(R.id.tv_txt3, wordList.get(2).getCharacter());
            holder.setOnClickListener(R.id.tv_txt3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wordClickListener != null) {
                        wordClickListener.onWordClick(2, level);
                    }
                }
            });

            holder.setText(R.id.tv_txt4, wordList.get(3).getCharacter());
            holder.setOnClickListener(R.id.tv_txt4, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wordClickListener != null) {
                        wordClickListener.onWordClick(3, level);
                    }
                }
            });
        }
        //关卡得分
        int score = LocalStore.countCharactersByLevel(level.getLevelId());
        ImageView imageView = holder.getView(R.id.iv_star);
        // Counts 1 to 4 map to the matching selected badge. A count of 0, a negative count or
        // anything above 4 falls to the unselected single-star badge; for example, 5 shows
        // icon_kc_1.
        if (score == 4) {
            imageView.setImageResource(R.drawable.icon_kc_4_sel);
        } else if (score == 3) {
            imageView.setImageResource(R.drawable.icon_kc_3_sel);
        } else if (score == 2) {
            imageView.setImageResource(R.drawable.icon_kc_2_sel);
        } else if (score == 1) {
            imageView.setImageResource(R.drawable.icon_kc_1_sel);
        } else {
            imageView.setImageResource(R.drawable.icon_kc_1);
        }
    }
}
