/*
 * Holds one character's record as a LitePal model, so instances can be saved and queried through
 * LitePalSupport, and as a Serializable plain bean that Gson can write and read field by field.
 * FontActivity reads lists of these from LocalStore and round-trips each one through Gson to get
 * detached copies. It then sets is_study_finished on the copies from GameSettings before display.
 * Every field is package-private with a plain getter and setter and no checks, so any field may be
 * null, or zero for ints, if the source left it out. Field names double as Gson's default JSON
 * keys, so renaming a field changes what is read and written.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class CharacterEntity extends LitePalSupport implements Serializable {
    /**
     * Plain int, so a record without an id reads back as 0 rather than null.
     */
    int id;
    String group_words;
    String font_video_pic;
    String study_look_pic;
    String study_look_video;
    String study_learn_card_pic;
    String study_learn_card_audio;
    String study_learn_word_card_pic;
    /**
     * The JSON key is this exact camel-case name, unlike the underscore style of its neighbours,
     * so it must match the source spelled this way.
     */
    String study_learn_word_cardAudio;
    String study_learn_word_card_zc_audio;
    String study_learn_word_card_zc2_audio;
    String study_enjoy_title;
    String study_enjoy_author;
    /**
     * FontActivity passes this value to ImageLoader.load as the story picture, and only when it is
     * non-empty.
     */
    String study_enjoy_content;
    String study_enjoy_audio;
    String listorder;
    /**
     * Together with charId and the user's uid, this is one of the three values FontActivity passes
     * to GameSettings.isWordPending to decide is_study_finished.
     */
    int kecheng_id;
    String kecheng_title;
    /**
     * Both timestamps are plain strings that nothing here parses, so their format is whatever the
     * source supplied.
     */
    String createTime;
    String updateTime;

    /**
     * Kept separate from id; FontActivity keys study progress on charId and kecheng_id, not on id.
     */
    int charId;
    /**
     * Text shown in FontActivity's word view; an empty value makes its grid cell ignore clicks.
     */
    String character;
    String intro;
    String juzipeiyin;
    String bishundonghua;
    /**
     * Whatever value comes from storage, FontActivity overwrites it on each copy with the inverse
     * of GameSettings.isWordPending. True therefore means no pending entry exists for that uid,
     * charId and kecheng_id.
     */
    boolean is_study_finished;

    String op1;
    String op2;
    String op3;
    String op4;

    /**
     * FontActivity joins ci_text1 and ci_text2 with two spaces; a null one appears as the text
     * null in that join.
     */
    String ci_text1;
    String ci_text2;

    /**
     * Set as the text of FontActivity's marks view.
     */
    String ju_text;

    /**
     * Passed to ImageLoader.load as the picture on FontActivity's video button.
     */
    String zika_pic;
    String zika_zheng;
    String zika_fan;

    String form;

    String tigan;

    String right;

    String game_pic;


    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_words() {
        return group_words;
    }
    public void setGroup_words(String group_words) {
        this.group_words = group_words;
    }

    public String getFont_video_pic() {
        return font_video_pic;
    }
    public void setFont_video_pic(String font_video_pic) {
        this.font_video_pic = font_video_pic;
    }

    public String getStudy_look_pic() {
        return study_look_pic;
    }
    public void setStudy_look_pic(String study_look_pic) {
        this.study_look_pic = study_look_pic;
    }

    public String getStudy_look_video() {
        return study_look_video;
    }
    public void setStudy_look_video(String study_look_video) {
        this.study_look_video = study_look_video;
    }

    public String getStudy_learn_card_pic() {
        return study_learn_card_pic;
    }
    public void setStudy_learn_card_pic(String study_learn_card_pic) {
        this.study_learn_card_pic = study_learn_card_pic;
    }

    public String getStudy_learn_card_audio() {
        return study_learn_card_audio;
    }
    public void setStudy_learn_card_audio(String study_learn_card_audio) {
        this.study_learn_card_audio = study_learn_card_audio;
    }

    public String getStudy_learn_word_card_pic() {
        return study_learn_word_card_pic;
    }
    public void setStudy_learn_word_card_pic(String study_learn_word_card_pic) {
        this.study_learn_word_card_pic = study_learn_word_card_pic;
    }

    public String getStudy_learn_word_cardAudio() {
        return study_learn_word_cardAudio;
    }
    public void setStudy_learn_word_cardAudio(String study_learn_word_cardAudio) {
        this.study_learn_word_cardAudio = study_learn_word_cardAudio;
    }

    public String getStudy_learn_word_card_zc_audio() {
        return study_learn_word_card_zc_audio;
    }
    public void setStudy_learn_word_card_zc_audio(String study_learn_word_card_zc_audio) {
        this.study_learn_word_card_zc_audio = study_learn_word_card_zc_audio;
    }

    public String getStudy_learn_word_card_zc2_audio() {
        return study_learn_word_card_zc2_audio;
    }
    public void setStudy_learn_word_card_zc2_audio(String study_learn_word_card_zc2_audio) {
        this.study_learn_word_card_zc2_audio = study_learn_word_card_zc2_audio;
    }

    public String getStudy_enjoy_title() {
        return study_enjoy_title;
    }
    public void setStudy_enjoy_title(String study_enjoy_title) {
        this.study_enjoy_title = study_enjoy_title;
    }

    public String getStudy_enjoy_author() {
        return study_enjoy_author;
    }
    public void setStudy_enjoy_author(String study_enjoy_author) {
        this.study_enjoy_author = study_enjoy_author;
    }

    public String getStudy_enjoy_content() {
        return study_enjoy_content;
    }
    public void setStudy_enjoy_content(String study_enjoy_content) {
        this.study_enjoy_content = study_enjoy_content;
    }

    public String getStudy_enjoy_audio() {
        return study_enjoy_audio;
    }
    public void setStudy_enjoy_audio(String study_enjoy_audio) {
        this.study_enjoy_audio = study_enjoy_audio;
    }

    public String getListorder() {
        return listorder;
    }
    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public int getKecheng_id() {
        return kecheng_id;
    }
    public void setKecheng_id(int kecheng_id) {
        this.kecheng_id = kecheng_id;
    }

    public String getKecheng_title() {
        return kecheng_title;
    }
    public void setKecheng_title(String kecheng_title) {
        this.kecheng_title = kecheng_title;
    }

    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCharId() {
        return charId;
    }
    public void setCharId(int charId) {
        this.charId = charId;
    }

    public String getCharacter() {
        return character;
    }
    public void setCharacter(String character) {
        this.character = character;
    }

    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getJuzipeiyin() {
        return juzipeiyin;
    }
    public void setJuzipeiyin(String juzipeiyin) {
        this.juzipeiyin = juzipeiyin;
    }

    public String getBishundonghua() {
        return bishundonghua;
    }
    public void setBishundonghua(String bishundonghua) {
        this.bishundonghua = bishundonghua;
    }
    /**
     * The is prefix sits on a field already named is_; Gson reads the field directly, so this
     * getter does not affect the JSON key.
     */
    public boolean isIs_study_finished() {
        return is_study_finished;
    }
    public void setIs_study_finished(boolean is_study_finished) {
        this.is_study_finished = is_study_finished;
    }

    public String getOp1() {
        return op1;
    }

    public void setOp1(String op1) {
        this.op1 = op1;
    }

    public String getOp2() {
        return op2;
    }

    public void setOp2(String op2) {
        this.op2 = op2;
    }

    public String getOp3() {
        return op3;
    }

    public void setOp3(String op3) {
        this.op3 = op3;
    }

    public String getOp4() {
        return op4;
    }

    public void setOp4(String op4) {
        this.op4 = op4;
    }

    public String getCi_text1() {
        return ci_text1;
    }

    public void setCi_text1(String ci_text1) {
        this.ci_text1 = ci_text1;
    }

    public String getCi_text2() {
        return ci_text2;
    }

    public void setCi_text2(String ci_text2) {
        this.ci_text2 = ci_text2;
    }

    public String getJu_text() {
        return ju_text;
    }

    public void setJu_text(String ju_text) {
        this.ju_text = ju_text;
    }

    public String getZika_pic() {
        return zika_pic;
    }

    public void setZika_pic(String zika_pic) {
        this.zika_pic = zika_pic;
    }

    public String getZika_zheng() {
        return zika_zheng;
    }

    public void setZika_zheng(String zika_zheng) {
        this.zika_zheng = zika_zheng;
    }

    public String getZika_fan() {
        return zika_fan;
    }

    public void setZika_fan(String zika_fan) {
        this.zika_fan = zika_fan;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getTigan() {
        return tigan;
    }

    public void setTigan(String tigan) {
        this.tigan = tigan;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getGame_pic() {
        return game_pic;
    }

    public void setGame_pic(String game_pic) {
        this.game_pic = game_pic;
    }
}
