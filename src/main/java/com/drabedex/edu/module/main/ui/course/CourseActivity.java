/*
 * Shows twenty course level tiles, each with a star lit when stored progress says that level was
 * reached, and on a tap opens a popup listing five characters of the tapped level. Level data
 * comes from LevelPresenter into showLevels, which copies it into levels, relights the stars and
 * then clicks the first tile by itself so its popup appears. The popup builder, the tile listeners
 * and the broadcast receiver all share selectedIndex, isPaid and popupWindow: a tile tap sets
 * selectedIndex before the popup is filled, and payment or progress broadcasts redraw whichever
 * popup was built last. The toolbar opens the shop, the font page, a settings dialog, and either a
 * login or a personal info dialog depending on whether a user is stored.
 */
package com.drabedex.edu.module.main.ui.course;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.LoginDialog;
import com.drabedex.edu.module.main.dialog.PersonalInfoDialog;
import com.drabedex.edu.module.main.view.LevelListView;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.LevelPresenter;
import com.drabedex.edu.module.main.ui.FontActivity;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.pay.ShopActivity;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogBuilder;
import com.drabedex.module.common.dialog.DialogViewCallback;
import com.drabedex.module.common.dialog.DialogViewHolder;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.PreferenceUtil;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 课程
 */
public class CourseActivity extends BaseActivity implements LevelListView {
    ImageView backButton;
    LinearLayout shopButton, settingButton, fontButton, myCenterButton;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the activity.
     */
    private Receiver receiver;
    /**
     * The twenty level tiles, from lin_1 to lin_20; tile n shows level n-1 of the levels list.
     */
    private LinearLayout levelLayout1, levelLayout2, levelLayout3, levelLayout4, levelLayout5, levelLayout6,
            levelLayout7, levelLayout8, levelLayout9, levelLayout10, levelLayout11, levelLayout12, levelLayout13,
            levelLayout14, levelLayout15, levelLayout16, levelLayout17, levelLayout18, levelLayout19, levelLayout20;
    /**
     * One star image per tile, each found inside its own tile in initViews.
     */
    private ImageView levelStar1, levelStar2, levelStar3, levelStar4, levelStar5, levelStar6,
            levelStar7, levelStar8, levelStar9, levelStar10, levelStar11, levelStar12, levelStar13,
            levelStar14, levelStar15, levelStar16, levelStar17, levelStar18, levelStar19, levelStar20;
    /**
     * Created and attached in onCreate, before loadLevels is called, and detached in onDestroy.
     */
    private LevelPresenter presenter;
    /**
     * Filled only by showLevels; entry i belongs to tile i+1 and to starIcons entry i, and it
     * stays empty until the presenter delivers data.
     */
    List<LevelEntity> levels = new ArrayList<>();
    /**
     * The tile stars in tile order, so a level index is also a star index; resetStars and
     * refreshStars expect exactly twenty entries here.
     */
    private List<ImageView> starIcons = new ArrayList<>();
    /**
     * Zero-based index of the most recently tapped tile; updatePopupContent and the popup's slot
     * listeners read this field directly when they run.
     */
    private int selectedIndex;
    /**
     * Starts false and is recomputed only in updatePopupContent while a user is stored; with no
     * user it keeps whatever value it last had.
     */
    private boolean isPaid = false;
    /**
     * Kept after showPersonalInfoDialog so onActivityResult can pass results on to the dialog.
     */
    PersonalInfoDialog personalInfoDialog;

    /**
     * Layout that must contain the toolbar buttons and the tiles lin_1 to lin_20, each with a
     * child iv_star, which initViews looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    /**
     * Looks up the toolbar buttons and the tiles, then builds starIcons in tile order.
     */
    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        shopButton = findViewById(R.id.lin_btn_sc);
        settingButton = findViewById(R.id.lin_btn_sz);
        fontButton = findViewById(R.id.lin_btn_zk);
        myCenterButton = findViewById(R.id.lin_btn_grzx);

        levelLayout1 = findViewById(R.id.lin_1);
        // Every tile reuses the same id iv_star, so the star is looked up inside its own tile; a
        // search from the activity root would return the same first match for every tile.
        levelStar1 = levelLayout1.findViewById(R.id.iv_star);
        levelLayout2 = findViewById(R.id.lin_2);
        levelStar2 = levelLayout2.findViewById(R.id.iv_star);
        levelLayout3 = findViewById(R.id.lin_3);
        levelStar3 = levelLayout3.findViewById(R.id.iv_star);
        levelLayout4 = findViewById(R.id.lin_4);
        levelStar4 = levelLayout4.findViewById(R.id.iv_star);
        levelLayout5 = findViewById(R.id.lin_5);
        levelStar5 = levelLayout5.findViewById(R.id.iv_star);
        levelLayout6 = findViewById(R.id.lin_6);
        levelStar6 = levelLayout6.findViewById(R.id.iv_star);
        levelLayout7 = findViewById(R.id.lin_7);
        levelStar7 = levelLayout7.findViewById(R.id.iv_star);
        levelLayout8 = findViewById(R.id.lin_8);
        levelStar8 = levelLayout8.findViewById(R.id.iv_star);
        levelLayout9 = findViewById(R.id.lin_9);
        levelStar9 = levelLayout9.findViewById(R.id.iv_star);
        levelLayout10 = findViewById(R.id.lin_10);
        levelStar10 = levelLayout10.findViewById(R.id.iv_star);
        levelLayout11 = findViewById(R.id.lin_11);
        levelStar11 = levelLayout11.findViewById(R.id.iv_star);
        levelLayout12 = findViewById(R.id.lin_12);
        levelStar12 = levelLayout12.findViewById(R.id.iv_star);
        levelLayout13 = findViewById(R.id.lin_13);
        levelStar13 = levelLayout13.findViewById(R.id.iv_star);
        levelLayout14 = findViewById(R.id.lin_14);
        levelStar14 = levelLayout14.findViewById(R.id.iv_star);
        levelLayout15 = findViewById(R.id.lin_15);
        levelStar15 = levelLayout15.findViewById(R.id.iv_star);
        levelLayout16 = findViewById(R.id.lin_16);
        levelStar16 = levelLayout16.findViewById(R.id.iv_star);
        levelLayout17 = findViewById(R.id.lin_17);
        levelStar17 = levelLayout17.findViewById(R.id.iv_star);
        levelLayout18 = findViewById(R.id.lin_18);
        levelStar18 = levelLayout18.findViewById(R.id.iv_star);
        levelLayout19 = findViewById(R.id.lin_19);
        levelStar19 = levelLayout19.findViewById(R.id.iv_star);
        levelLayout20 = findViewById(R.id.lin_20);
        levelStar20 = levelLayout20.findViewById(R.id.iv_star);

        // Clearing first keeps the list at exactly twenty entries in tile order, even if this
        // method runs again.
        starIcons.clear();
        starIcons.add(levelStar1);
        starIcons.add(levelStar2);
        starIcons.add(levelStar3);
        starIcons.add(levelStar4);
        starIcons.add(levelStar5);
        starIcons.add(levelStar6);
        starIcons.add(levelStar7);
        starIcons.add(levelStar8);
        starIcons.add(levelStar9);
        starIcons.add(levelStar10);
        starIcons.add(levelStar11);
        starIcons.add(levelStar12);
        starIcons.add(levelStar13);
        starIcons.add(levelStar14);
        starIcons.add(levelStar15);
        starIcons.add(levelStar16);
        starIcons.add(levelStar17);
        starIcons.add(levelStar18);
        starIcons.add(levelStar19);
        starIcons.add(levelStar20);
    }

    /**
     * Attaches the click listeners; it needs the views that initViews has already found.
     */
    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, ShopActivity.class);
                startActivity(intent);
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingDialog();
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, FontActivity.class);
                startActivity(intent);
            }
        });
        myCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored user means someone is logged in, so the personal info dialog opens;
                // otherwise the login dialog opens.
                if (LocalStore.getUser() != null) {
                    showPersonalInfoDialog();
                } else {
                    showLoginDialog();
                }
            }
        });
        // Each tile listener sets selectedIndex before calling showPopup, because the popup reads
        // that field to choose its level; for example, tile 5 sets index 4.
        levelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 0;
                showPopup(levelStar1);
            }
        });
        levelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 1;
                showPopup(levelStar2);
            }
        });
        levelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 2;
                showPopup(levelStar3);
            }
        });
        levelLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 3;
                showPopup(levelStar4);
            }
        });
        levelLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 4;
                showPopup(levelStar5);
            }
        });
        levelLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 5;
                showPopup(levelStar6);
            }
        });
        levelLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 6;
                showPopup(levelStar7);
            }
        });
        levelLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 7;
                showPopup(levelStar8);
            }
        });
        levelLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 8;
                showPopup(levelStar9);
            }
        });
        levelLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 9;
                showPopup(levelStar10);
            }
        });
        levelLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 10;
                showPopup(levelStar11);
            }
        });
        levelLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 11;
                showPopup(levelStar12);
            }
        });
        levelLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 12;
                showPopup(levelStar13);
            }
        });
        levelLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 13;
                showPopup(levelStar14);
            }
        });
        levelLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 14;
                showPopup(levelStar15);
            }
        });
        levelLayout16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 15;
                showPopup(levelStar16);
            }
        });
        levelLayout17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 16;
                showPopup(levelStar17);
            }
        });
        levelLayout18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 17;
                showPopup(levelStar18);
            }
        });
        levelLayout19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 18;
                showPopup(levelStar19);
            }
        });
        levelLayout20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 19;
                showPopup(levelStar20);
            }
        });
    }

    /**
     * The presenter is attached before loadLevels so that its result can reach showLevels through
     * this view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
        presenter = new LevelPresenter();
        presenter.attachView(this);
        presenter.loadLevels();
    }

    /**
     * Progress may change while another page, such as the study page, is in front, so the stars
     * are checked again each time the activity returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshStars();
    }

    /**
     * Undoes onCreate in reverse order: the receiver registered in registerReceivers is removed,
     * the presenter is detached, and any popup still open is dismissed along with its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        presenter.detachView();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The popup built by the last tile tap; each tap replaces it, and refreshPopup and the
     * receiver redraw this instance.
     */
    PopupWindow popupWindow = null;

    /**
     * Builds a new popup on each call and places it near the given star. The location comes from
     * the star's window coordinates, moved 30dp left and 100dp up. For example, a star at (400,
     * 600) px on a density-2 screen gives offsets of 60 and 200, so the popup's top-left sits at
     * (340, 400).
     */
    private void showPopup(ImageView view) {
        popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_layout_course, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();

        // dp2px scales the dp value by the screen density, so the popup keeps the same distance
        // from its tile on every screen.
        int offsetX = (int) AppUtils.dp2px(getResources(), 30); // 偏移量
        int offsetY = (int) AppUtils.dp2px(getResources(), 100); // 偏移量

        int[] location = new int[]{0, 0};
        // getLocationInWindow writes the star's top-left corner into location; with
        // Gravity.NO_GRAVITY, showAtLocation uses x and y as plain offsets from the window's
        // top-left.
        view.getLocationInWindow(location);
        int showX = location[0] - offsetX;
        int showY = location[1] - offsetY;
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, showX, showY);

        // The content is filled after the popup is shown, using the selectedIndex that the tile
        // listener has just set.
        View contentV = popupWindow.getContentView();
        updatePopupContent(contentV);
    }

    /**
     * Fills the five character slots of the popup for levels[selectedIndex]: the lock icons, the
     * text, a border that shows whether each character was learned, and a tap action for each
     * slot. When levels is empty, when the index is past the end, or when the level has fewer than
     * five characters, only the texts are blanked; the lock and border images and any slot
     * listeners keep their earlier or layout state.
     */
    private void updatePopupContent(View contentView) {
        ImageView hzBordImg1 = contentView.findViewById(R.id.iv_hz_bord1);
        ImageView hzBordImg2 = contentView.findViewById(R.id.iv_hz_bord2);
        ImageView hzBordImg3 = contentView.findViewById(R.id.iv_hz_bord3);
        ImageView hzBordImg4 = contentView.findViewById(R.id.iv_hz_bord4);
        ImageView hzBordImg5 = contentView.findViewById(R.id.iv_hz_bord5);

        TextView hzTxt1 = contentView.findViewById(R.id.tv_txt1);
        TextView hzTxt2 = contentView.findViewById(R.id.tv_txt2);
        TextView hzTxt3 = contentView.findViewById(R.id.tv_txt3);
        TextView hzTxt4 = contentView.findViewById(R.id.tv_txt4);
        TextView hzTxt5 = contentView.findViewById(R.id.tv_txt5);

        ImageView hzLockImg1 = contentView.findViewById(R.id.iv_lock1);
        ImageView hzLockImg2 = contentView.findViewById(R.id.iv_lock2);
        ImageView hzLockImg3 = contentView.findViewById(R.id.iv_lock3);
        ImageView hzLockImg4 = contentView.findViewById(R.id.iv_lock4);
        ImageView hzLockImg5 = contentView.findViewById(R.id.iv_lock5);

        if (levels != null && levels.size() > 0) {
            if (selectedIndex < levels.size()) {
                // isPaid is read again from GameSettings on every redraw, so a payment recorded
                // through refreshPopup takes effect at once.
                final UserEntity userEntity = LocalStore.getUser();
                if (userEntity != null) {
                    isPaid = !GameSettings.isGamePayPending(userEntity.getUid());
                }

                // The first level is always open; any other level shows all five locks unless
                // isPaid. For example, selectedIndex 3 with isPaid false shows the locks, and a
                // tap on a slot opens the shop.
                if (selectedIndex != 0 && !isPaid) {
                    hzLockImg1.setVisibility(View.VISIBLE);
                    hzLockImg2.setVisibility(View.VISIBLE);
                    hzLockImg3.setVisibility(View.VISIBLE);
                    hzLockImg4.setVisibility(View.VISIBLE);
                    hzLockImg5.setVisibility(View.VISIBLE);
                } else {
                    hzLockImg1.setVisibility(View.GONE);
                    hzLockImg2.setVisibility(View.GONE);
                    hzLockImg3.setVisibility(View.GONE);
                    hzLockImg4.setVisibility(View.GONE);
                    hzLockImg5.setVisibility(View.GONE);
                }

                final LevelEntity level = levels.get(selectedIndex);
                List<CharacterEntity> characters = level.getWords();
                // Fewer than five characters counts as no data; with more than five, only the
                // first five after sorting are shown.
                if (characters != null && characters.size() >= 5) {
                    // Sorts the list from getWords in place by listorder, so the slot numbers used
                    // for the texts, the borders and the pos extra all follow this sorted order.
                    sortCharacters(characters);
                    hzTxt1.setText(characters.get(0).getCharacter());
                    hzTxt2.setText(characters.get(1).getCharacter());
                    hzTxt3.setText(characters.get(2).getCharacter());
                    hzTxt4.setText(characters.get(3).getCharacter());
                    hzTxt5.setText(characters.get(4).getCharacter());

                    // User id 0 is used for a logged-out player, the same key refreshStars uses
                    // for stars.
                    int userId = 0;
                    if (userEntity != null) {
                        userId = userEntity.getUid();
                    }

                    // A character whose word is not pending in GameSettings for this user and
                    // level counts as learned and gets the selected border.
                    boolean isLearnedHZ1 = !GameSettings.isWordPending(userId, characters.get(0).getId(), level.getId());
                    if (isLearnedHZ1) {
                        hzBordImg1.setImageResource(R.drawable.bg_font_hz_sel);
                    } else {
                        hzBordImg1.setImageResource(R.drawable.bg_font_hz);
                    }

                    boolean isLearnedHZ2 = !GameSettings.isWordPending(userId, characters.get(1).getId(), level.getId());
                    if (isLearnedHZ2) {
                        hzBordImg2.setImageResource(R.drawable.bg_font_hz_sel);
                    } else {
                        hzBordImg2.setImageResource(R.drawable.bg_font_hz);
                    }

                    boolean isLearnedHZ3 = !GameSettings.isWordPending(userId, characters.get(2).getId(), level.getId());
                    if (isLearnedHZ3) {
                        hzBordImg3.setImageResource(R.drawable.bg_font_hz_sel);
                    } else {
                        hzBordImg3.setImageResource(R.drawable.bg_font_hz);
                    }
                    boolean isLearnedHZ4 = !GameSettings.isWordPending(userId, characters.get(3).getId(), level.getId());
                    if (isLearnedHZ4) {
                        hzBordImg4.setImageResource(R.drawable.bg_font_hz_sel);
                    } else {
                        hzBordImg4.setImageResource(R.drawable.bg_font_hz);
                    }
                    boolean isLearnedHZ5 = !GameSettings.isWordPending(userId, characters.get(4).getId(), level.getId());
                    if (isLearnedHZ5) {
                        hzBordImg5.setImageResource(R.drawable.bg_font_hz_sel);
                    } else {
                        hzBordImg5.setImageResource(R.drawable.bg_font_hz);
                    }

                    // Each slot listener checks selectedIndex and isPaid when tapped, so a payment
                    // that changes isPaid also changes where a slot leads without rebuilding the
                    // popup.
                    hzTxt1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedIndex == 0 || isPaid) {
                                openStudyPage(0, level);
                            } else {
                                openShop();
                            }
                        }
                    });

                    hzTxt2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedIndex == 0 || isPaid) {
                                openStudyPage(1, level);
                            } else {
                                openShop();
                            }
                        }
                    });

                    hzTxt3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedIndex == 0 || isPaid) {
                                openStudyPage(2, level);
                            } else {
                                openShop();
                            }
                        }
                    });

                    hzTxt4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedIndex == 0 || isPaid) {
                                openStudyPage(3, level);
                            } else {
                                openShop();
                            }
                        }
                    });

                    hzTxt5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedIndex == 0 || isPaid) {
                                openStudyPage(4, level);
                            } else {
                                openShop();
                            }
                        }
                    });

                } else {
                    hzTxt1.setText("");
                    hzTxt2.setText("");
                    hzTxt3.setText("");
                    hzTxt4.setText("");
                    hzTxt5.setText("");

                }
            } else {
                hzTxt1.setText("");
                hzTxt2.setText("");
                hzTxt3.setText("");
                hzTxt4.setText("");
                hzTxt5.setText("");
            }
        } else {
            hzTxt1.setText("");
            hzTxt2.setText("");
            hzTxt3.setText("");
            hzTxt4.setText("");
            hzTxt5.setText("");
        }
    }

    /**
     * Opens the study page for the given level; "pos" is the zero-based slot, counted in the
     * sorted character order.
     */
    private void openStudyPage(int hzIndex, LevelEntity item) {
        Intent intent = new Intent(activityContext, CourseStudyLookActivity.class);
        // LevelEntity is passed as an intent extra, so it must be a type that Intent.putExtra
        // accepts.
        intent.putExtra("item", item);
        intent.putExtra("pos", hzIndex);
        startActivity(intent);
    }

    private void openShop() {
        Intent intent = new Intent(activityContext, ShopActivity.class);
        startActivity(intent);
    }

    /**
     * Sorts the characters by ascending listorder, which StringUtil.toInt turns into an int; for
     * example, listorder values "3", "1" and "2" end up in the order 1, 2, 3. Any exception is
     * caught and only printed, and the slots are then filled in whatever order the list holds.
     */
    private void sortCharacters(List<CharacterEntity> characters) {

        try {
            Collections.sort(characters, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return sort((CharacterEntity) o1, (CharacterEntity) o2);
                }

                // Compares the two parsed orders and returns -1, 0 or 1 for less, equal or
                // greater.
                public int sort(CharacterEntity o1, CharacterEntity o2) {
                    int b1 = StringUtil.toInt(o1.getListorder());
                    int b2 = StringUtil.toInt(o2.getListorder());
                    if (b1 < b2) {
                        return -1;
                    } else if (b1 == b2) {
                        return 0;
                    } else if (b1 > b2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all twenty stars to the unlit image; it expects starIcons to hold twenty entries, as
     * initViews ensures.
     */
    private void resetStars() {
        for (int i = 0; i < 20; i++) {
            starIcons.get(i).setImageResource(R.drawable.icon_kc_p);
        }
    }

    /**
     * Turns every star off first, then lights each one whose level GameSettings reports as reached
     * for the current user, or for user 0 when nobody is logged in. Starting from all unlit means
     * a star lit for an earlier user, or under an earlier level list, does not stay lit.
     */
    private void refreshStars() {
        UserEntity userEntity = LocalStore.getUser();
        boolean isLogin = (userEntity != null);

        resetStars();

        if (levels != null && levels.size() > 0) {
            // The loop stops at twenty or at the list size, whichever is smaller; with 12 levels,
            // stars 13 to 20 stay unlit.
            for (int i = 0; i < 20 && i < levels.size(); i++) {
                LevelEntity item = levels.get(i);
                if (isLogin) {
                    if (GameSettings.isGameLevelReached(userEntity.getUid(), item.getId())) {
                        starIcons.get(i).setImageResource(R.drawable.icon_kc_p_sel);
                    }
                } else {
                    if (GameSettings.isGameLevelReached(0, item.getId())) {
                        starIcons.get(i).setImageResource(R.drawable.icon_kc_p_sel);
                    }
                }
            }
        }
    }

    /**
     * A null or empty result is ignored and the previous levels are kept. Otherwise the list is
     * copied into the field, the stars are relit, and tile 1 is clicked 100 ms later through its
     * message queue, so the popup for level index 0 opens without user input.
     */
    @Override
    public void showLevels(List<LevelEntity> levels) {
        if (levels != null && levels.size() > 0) {
            this.levels.clear();
            this.levels.addAll(levels);
            refreshStars();
            levelLayout1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    levelLayout1.performClick();
                }
            }, 100L);
        }
    }

    /**
     * Used after a payment succeeds. For a logged-in user it records the game as paid in
     * GameSettings and then redraws the popup, so updatePopupContent reads isPaid as true and
     * hides the locks. Nothing happens, and no payment is recorded, if no popup has been shown
     * yet.
     */
    private void refreshPopup() {
        if (popupWindow != null) {
            final UserEntity userEntity = LocalStore.getUser();
            if (userEntity != null) {
                GameSettings.markGamePaid(userEntity.getUid());
            }
            updatePopupContent(popupWindow.getContentView());
        }
    }

    /**
     * Passes activity results on to the personal info dialog, if one was ever opened from this
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("====onActivityResult==0000==");
        if (personalInfoDialog != null) {
            personalInfoDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    //个人会员中心
    private void showPersonalInfoDialog() {
        // The new dialog is stored in the field so onActivityResult can reach it later.
        personalInfoDialog = PersonalInfoDialog.newInstance();
        personalInfoDialog.setAnimStyle(R.style.DialogAnimation);
        personalInfoDialog.setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    //登录弹窗
    private void showLoginDialog() {
        // Opens the login dialog when the personal center is tapped and no user is stored.
        LoginDialog loginDialog = LoginDialog.newInstance();
        loginDialog.setAnimStyle(R.style.DialogAnimation);
        loginDialog.setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Builds the settings dialog through DialogBuilder; bindView connects its buttons, the volume
     * bar and the three time options each time the dialog view is bound.
     */
    private void showSettingDialog() {
        DialogBuilder.create()
                .setLayoutRes(R.layout.dialog_main_setting)
                .setViewCallback(new DialogViewCallback() {
                    @Override
                    public void bindView(DialogViewHolder dialogViewHolder, final CommonDialog dialog) {

                        dialogViewHolder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }

                        });

                        dialogViewHolder.setOnClickListener(R.id.btn_kf, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the support contact to the clipboard and tells the user
                                // so in a toast.
                                ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                systemService.setText("examplesupport");
                                ToastUtils.showShortNow("加客服微信：examplesupport（已复制到剪贴板");
                            }
                        });

                        // This button only shows a toast asking the user to contact support.
                        dialogViewHolder.setOnClickListener(R.id.btn_zxzh, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showShortNow("请联系客服...");
                            }
                        });

                        // The agreement and privacy buttons both open WebActivity, passing the
                        // page as the "loadURL" extra and the heading as the "title" extra.
                        dialogViewHolder.setOnClickListener(R.id.tv_btn_yhxy, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activityContext, WebActivity.class);
                                intent.putExtra("loadURL", "http://m.app.example/about/c/agreement.html");
                                intent.putExtra("title", "用户协议");
                                startActivity(intent);
                            }
                        });

                        dialogViewHolder.setOnClickListener(R.id.tv_btn_yszc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activityContext, WebActivity.class);
                                intent.putExtra("loadURL", "http://m.app.example/about/c/privacy.html");
                                intent.putExtra("title", "隐私政策");
                                startActivity(intent);
                            }
                        });

                        // The SeekBar's default range of 0 to 100 maps to a volume from 0.0 to
                        // 1.0; a stored volume of 0.35 shows as 35. The progress is set before the
                        // listener is attached, so this starting value does not trigger a write
                        // back.
                        SeekBar seekBar = dialogViewHolder.getView(R.id.seekbar);
                        seekBar.setProgress((int) (GameSettings.getBgSoundVolume() * 100));
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Each move changes the volume at once; dragging to 80 sets 0.8.
                                GameSettings.setBgSoundVolume(progress / 100.0f);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The volume is saved to preferences only when the drag ends, not
                                // on every step.
                                PreferenceUtil.saveBgSoundVolume(GameSettings.getBgSoundVolume());
                            }
                        });

                        // Three icon and text pairs act as one choice: tapping either part of a
                        // pair highlights that pair and dims the other two. The choice changes
                        // only how they look; nothing is stored.
                        final ImageView timeIcon1 = dialogViewHolder.getView(R.id.iv_time1);
                        final TextView timeTxt1 = dialogViewHolder.getView(R.id.tv_time1);

                        final ImageView timeIcon2 = dialogViewHolder.getView(R.id.iv_time2);
                        final TextView timeTxt2 = dialogViewHolder.getView(R.id.tv_time2);

                        final ImageView timeIcon3 = dialogViewHolder.getView(R.id.iv_time3);
                        final TextView timeTxt3 = dialogViewHolder.getView(R.id.tv_time3);

                        timeIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time);
                            }
                        });
                        timeTxt1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time);
                            }
                        });

                        timeIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time);
                            }
                        });
                        timeTxt2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time);
                            }
                        });

                        timeIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                            }
                        });
                        timeTxt3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeTxt1.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt2.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt));
                                timeTxt3.setTextColor(getResources().getColor(R.color.dialog_setting_time_txt_sel));

                                timeIcon1.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon2.setImageResource(R.drawable.btn_dialog_grzy_time);
                                timeIcon3.setImageResource(R.drawable.btn_dialog_grzy_time_sel);
                            }
                        });

                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * Listens for two payment result actions, a plain payment action and a course progress action.
     * Passing the permission means only senders holding it can reach this receiver, and the null
     * handler makes onReceive run on the main thread, where it can touch the popup views.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drabedex.edu.literacy.action.wx");
        intentFilter.addAction("zfb_vip_guli_action");
        intentFilter.addAction("pay_code_aciton");
        intentFilter.addAction("course_level_kc_action");

        receiver = new Receiver();
        registerReceiver(receiver, intentFilter, "com.drabedex.edu.literacy.custom.permission", null);
    }

    /**
     * Handles the actions registered in registerReceivers; payment actions lead to refreshPopup,
     * which records the payment and redraws, while the progress action only redraws.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.drabedex.edu.literacy.action.wx".equals(intent.getAction())) {
                // PAYCODE holds the payment result; a missing or empty value is ignored.
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    // The test passes only when PAYCODE is exactly "0"; for example, "-2" or any
                    // other code leaves the popup unchanged.
                    if (!"-2".equals(errCode) && "0".equals(errCode)) {
                        refreshPopup();
                    }
                }
            } else if ("zfb_vip_guli_action".equals(intent.getAction())) {
                Log.e("====Receiver====", "========Receiver, zfb_action = =====" + getRequestedOrientation());
                String errCode = intent.getStringExtra("PAYCODE");
                // Same rule as the first payment action: only a PAYCODE of exactly "0" leads to
                // refreshPopup.
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    if (!"-2".equals(errCode) && "0".equals(errCode)) {
                        refreshPopup();
                    }
                }
            } else if ("pay_code_aciton".equals(intent.getAction())) {
                // This action records the payment and redraws without checking any result code.
                refreshPopup();
            } else if ("course_level_kc_action".equals(intent.getAction())) {
                //刷新状态
                if (popupWindow != null) {
                    // Redraws the last popup so that characters learned in the meantime show the
                    // selected border; it does not change the payment state.
                    updatePopupContent(popupWindow.getContentView());
                }
            }
        }
    }
}
