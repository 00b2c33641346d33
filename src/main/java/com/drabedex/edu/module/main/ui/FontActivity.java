/*
 * Shows a five-column grid of characters one page at a time, plus a detail panel for the selected
 * character. Each page gathers the characters of five consecutive course ids from LocalStore and
 * copies them through Gson. It marks each copy finished unless GameSettings has it pending for the
 * current user, or for uid 0 with no user, and then fills the shared list the adapter reads. The
 * left and right buttons keep pageIndex within 0 to pageCount minus 1 and reload. A click past
 * position 4 opens ShopActivity instead while payment is pending or no user is stored. A
 * FontRecordPresenter attached in onCreate calls showFontRecords, which reloads the current page.
 */
package com.drabedex.edu.module.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.CharacterAdapter;
import com.drabedex.edu.module.main.view.FontContract;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.FontRecordEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.FontRecordPresenter;
import com.drabedex.edu.module.main.ui.pay.ShopActivity;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class FontActivity extends BaseActivity implements FontContract{

    /**
     * Built in onCreate over displayedCharacters, so every change to that list must be made in
     * place, never by replacing it.
     */
    CharacterAdapter adapter;

    /**
     * The list object the adapter reads; showCharacter clears and refills it on every page load or
     * selection.
     */
    List<CharacterEntity> displayedCharacters = new ArrayList<>();

    ImageView backButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private RelativeLayout videoLayout;
    private ImageView videoButton;
    private TextView titleView;
    private RelativeLayout wordLayout;
    private TextView wordView;
    private RelativeLayout zcLayout;
    private TextView zcView;
    private TextView marksView;
    private LinearLayout linearLayout;
    private ImageView gsImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_font;
    }

    @Override
    public void initViews() {
        // recyclerView is found here, and onCreate uses it right after super.onCreate, so it must
        // already be set by then.
        backButton          = findViewById(R.id.iv_btn_back);
        leftButton          = findViewById(R.id.iv_btn_left);
        rightButton         = findViewById(R.id.iv_btn_right);
        videoLayout         = findViewById(R.id.rel_video);
        videoButton         = findViewById(R.id.iv_btn_video);
        titleView           = findViewById(R.id.tv_title);
        recyclerView        = findViewById(R.id.recyclerView);
        wordView            = findViewById(R.id.tv_word);
        zcView              = findViewById(R.id.tv_zc);
        marksView           = findViewById(R.id.tv_marks);
        gsImage             = findViewById(R.id.iv_gs);
        wordLayout          = findViewById(R.id.rel_w);
        zcLayout            = findViewById(R.id.rel_zc);
        linearLayout        = findViewById(R.id.lin_s);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontActivity.this.finish();
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving below page 0 is undone and only shows a toast; otherwise the previous
                // page loads with its first item selected.
                pageIndex--;
                if (pageIndex < 0){
                    pageIndex = 0;
                    ToastUtils.showShortToast("没有上一页~");
                }else{
                    showCurrentPage();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with pageCount 4: on page 3 a press gives 4, which equals pageCount, so
                // it is set back to 3 and only a toast shows.
                pageIndex++;
                if (pageIndex == pageCount){
                    pageIndex = pageCount-1;
                    ToastUtils.showShortToast("没有下一页~");
                }else {
                    showCurrentPage();
                }
            }
        });
    }

    /**
     * Null until the presenter calls showFontRecords; it is only stored and handed on to loadPage.
     */
    private List<FontRecordEntity> fontRecords;
    /**
     * Detached copies for the current page; the grid click handler reads them, so positions match
     * the grid only while this page is showing.
     */
    private List<CharacterEntity> characters;
    private FontRecordPresenter presenter;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five columns; the adapter draws each item with the item_font layout.
        GridLayoutManager layoutManager = new GridLayoutManager(activityContext,5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CharacterAdapter(activityContext,displayedCharacters,R.layout.item_font);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener<CharacterEntity>() {
            @Override
            public void onItemClick(View view, int layoutPosition, int position, CharacterEntity obj) {
                // Cells whose character is empty ignore clicks entirely.
                if (!StringUtil.isEmpty(obj.getCharacter())){
                    UserEntity userEntity = LocalStore.getUser();
                    if (userEntity != null){
                        boolean isPayPending = GameSettings.isGamePayPending(userEntity.getUid());
                        // Positions 0 to 4 open freely; for example position 5 with payment
                        // pending shows a toast and opens ShopActivity without changing the
                        // selection.
                        if (position > 4 && isPayPending){
                            ToastUtils.showShortToast("请您先购买~");
                            Intent intent = new Intent(activityContext, ShopActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }else {
                        // With no stored user, the same gate applies with no payment check: every
                        // position above 4 opens the shop.
                        if (position > 4){
                            ToastUtils.showShortToast("请您先购买~");
                            Intent intent = new Intent(activityContext, ShopActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }
                    // Refills the shared list from the same page copies and makes the clicked
                    // position the selected one.
                    showCharacter(position,characters);
                }
            }
        });
        // With pageCount 4 the pages run 0 to 3. These are set before showCurrentPage so the first
        // load shows page 0, titled 1-25.
        pageCount = 4;
        pageIndex = 0;
        // Attached before the first page load so the presenter has its view when it calls back,
        // and detached in onDestroy.
        presenter = new FontRecordPresenter();
        presenter.attachView(this);
        showCurrentPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Both start at 0 and are set in onCreate before the first page load.
     */
    private int pageCount = 0;
    private int pageIndex = 0;

    /**
     * Every page change selects the first item of the new page.
     */
    private void showCurrentPage(){
        loadPage(0,fontRecords);
    }

    /**
     * The index parameter is the position to select once the page is built.
     */
    private void loadPage(int index,List<FontRecordEntity> fontRecordEntities){
        // Each page loads the characters of five consecutive courses

        List<CharacterEntity> listTemp = new ArrayList<>();
        if (pageIndex == 4) {

            for (int i = 0; i < 5; i++) {
                List<CharacterEntity> list = LocalStore.getCharacters((i + 4 * 5) + 1);
                listTemp.addAll(list);
            }
        } else if (pageIndex == 3) {
            // Course ids are i + 5 × pageIndex + 1; for page 3 this reads courses 16 to 20, and
            // the results are appended in course order.
            for (int i = 0; i < 5; i++) {
                List<CharacterEntity> list = LocalStore.getCharacters((i + 3 * 5) + 1);
                listTemp.addAll(list);
            }
        } else if (pageIndex == 2) {
            for (int i = 0; i < 5; i++) {
                List<CharacterEntity> list = LocalStore.getCharacters((i + 2 * 5) + 1);
                listTemp.addAll(list);
            }
        } else if (pageIndex == 1) {
            for (int i = 0; i < 5; i++) {
                List<CharacterEntity> list = LocalStore.getCharacters((i + 1 * 5) + 1);
                listTemp.addAll(list);
            }
        } else {
            // Page 0, or any index without its own branch, reads courses 1 to 5.
            for (int i = 0; i < 5; i++) {
                List<CharacterEntity> list = LocalStore.getCharacters(i + 1);
                listTemp.addAll(list);
            }
        }
        // Each entity is written to JSON and read back as a new object, so the finished flags set
        // below change only these copies, not the objects LocalStore returned.
        characters =  new ArrayList<>();
        for (CharacterEntity characterEntity : listTemp) {
            Gson gson = new Gson();
            String s = gson.toJson(characterEntity);
            CharacterEntity copy = gson.fromJson(s, CharacterEntity.class);
            characters.add(copy);
        }
        UserEntity userEntity = LocalStore.getUser();
        // Without a stored user, progress is looked up under uid 0.
        boolean isUser = userEntity != null;
        for (CharacterEntity character : characters) {
            if (isUser){
                boolean isWordPending = GameSettings.isWordPending(userEntity.getUid(), character.getCharId(), character.getKecheng_id());
                // Finished means GameSettings reports no pending entry for this uid, charId and
                // kecheng_id.
                character.setIs_study_finished(!isWordPending);
            }else {
                boolean isWordPending = GameSettings.isWordPending(0, character.getCharId(), character.getKecheng_id());
                character.setIs_study_finished(!isWordPending);
            }
        }
        // The title counts 25 per page from pageIndex alone; for example page 2 shows 51-75,
        // whatever number of characters the courses actually returned.
        titleView.setText((pageIndex * 25 + 1)+"-"+(pageIndex * 25 + 25));
        showCharacter(index,characters);
    }

    private void showCharacter(int index,List<CharacterEntity> fontRecords){
        // Cleared and refilled rather than replaced, because the adapter holds this same list
        // object.
        displayedCharacters.clear();
        displayedCharacters.addAll(fontRecords);
        // An empty page hides the detail panels and notifies the adapter so the grid empties.
        if (fontRecords != null && fontRecords.size()>0){
            adapter.setSelectedPosition(index);
            videoLayout.setVisibility(View.VISIBLE);
            wordLayout.setVisibility(View.VISIBLE);
            zcLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            // The index must be within the list; it is 0 on page loads and the clicked position on
            // clicks, both taken from this same list.
            CharacterEntity characterEntity = fontRecords.get(index);
            ImageLoader.load(characterEntity.getZika_pic(),videoButton);
            wordView.setText(characterEntity.getCharacter());
            // For example "a" and "b" display as "a  b".
            zcView.setText(characterEntity.getCi_text1()+"  "+characterEntity.getCi_text2());
            marksView.setText(characterEntity.getJu_text());
            //故事
            String pic = characterEntity.getStudy_enjoy_content();
            // When the value is empty, no load happens and the story image keeps whatever the
            // previous character left there.
            if (!StringUtil.isEmpty(pic)){
                ImageLoader.load(pic,gsImage);
            }
        }else {
            adapter.notifyDataSetChanged();
            videoLayout.setVisibility(View.GONE);
            wordLayout.setVisibility(View.GONE);
            zcLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }

    }
    @Override
    public void showFontRecords(List<FontRecordEntity> fontRecordEntitiesArray) {
        fontRecords = fontRecordEntitiesArray;
        loadPage(0,fontRecords);
    }
}
