/*
 * Serves both as a Gson reply object and as a LitePal row, carrying the level's characters in
 * words.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * One level of the course (kecheng) with its characters. id is the server's; levelId keeps it
 * once the level is stored, where id becomes the row key.
 */
public class LevelEntity extends LitePalSupport implements Serializable {
    int id;
    int levelId;
    /**
     * Filled from the reply's words key; null when the reply has none.
     */
    List<CharacterEntity> words;

    public int getId() {
        return id;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public List<CharacterEntity> getWords() {
        return words;
    }
}
