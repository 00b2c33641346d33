/*
 * Reads and writes the LitePal tables for the signed-in user, course levels, characters and songs.
 * Saves replace rather than merge. The user table is cleared before each save, so after saveUser
 * only the saved row remains. Levels are wiped wholesale, and characters are wiped per level id
 * before the new list is stored.
 */
package com.drabedex.edu.module.main.helper;

import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.SongEntity;
import com.drabedex.edu.module.main.model.UserEntity;

import java.util.List;

import org.litepal.LitePal;

public class LocalStore {

    public static void saveUser(UserEntity user) {
        LitePal.deleteAll(UserEntity.class);
        user.save();
    }

    public static UserEntity getUser() {
        List<UserEntity> users = LitePal.findAll(UserEntity.class);
        if (users != null && users.size() > 0) {
            // Returns the first row LitePal finds, or null when the query gives null or an empty
            // list.
            return users.get(0);
        }
        return null;
    }

    public static void deleteUser() {
        LitePal.deleteAll(UserEntity.class);
    }

    public static List<CharacterEntity> getCharacters(int levelId) {
        // The level id is concatenated into a string because where() takes string arguments.
        return LitePal.where("kecheng_id=?", "" + levelId).find(CharacterEntity.class);
    }

    /**
     * Loads the full rows only to count them; a null or empty result gives 0.
     */
    public static int countCharactersByLevel(int levelId) {
        List<CharacterEntity> characters = LitePal.where("kecheng_id=?", "" + levelId).find(CharacterEntity.class);
        if (characters != null && characters.size() > 0) {
            return characters.size();
        }
        return 0;
    }

    public static void deleteCharacter(String character) {
        LitePal.deleteAll(CharacterEntity.class, "character = ?", character);
    }

    public static List<SongEntity> getSongs(int catId) {
        // Highest star first; ties are ordered by conid, highest first.
        return LitePal.where("catid = ?", "" + catId).order("star desc, conid desc").find(SongEntity.class);
    }

    public static void saveLevels(List<LevelEntity> levels) {
        LitePal.deleteAll(LevelEntity.class);
        LitePal.saveAll(levels);
    }

    /**
     * Only rows whose kecheng_id equals levelId are removed. The new list is then saved without
     * changing any of its fields.
     */
    public static void replaceCharacters(int levelId, List<CharacterEntity> characters) {
        LitePal.deleteAll(CharacterEntity.class, "kecheng_id = ?", "" + levelId);
        LitePal.saveAll(characters);
    }
}
