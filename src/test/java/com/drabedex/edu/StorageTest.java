/*
 * Builds entities from JSON with one shared Gson, so each field is set under its JSON name without
 * setters, then stores and reads them through LocalStore or LitePal directly. The tests fix
 * per-level replacement of characters, the order in which songs come back, the single kept user,
 * and ShuffleUtil giving every permutation of four options.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.ShuffleUtil;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.SongEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** LocalStore through the LitePal replacement, and the practice step's option shuffle. */
public class StorageTest extends AppTestCase {
    private static final Gson gson = new Gson();

    private static CharacterEntity character(int level, String text) {
        // kecheng_id is the level that replaceCharacters and getCharacters select on here, and
        // every character is saved finished, which the first test reads back as true.
        return gson.fromJson("{\"kecheng_id\":" + level + ",\"character\":\"" + text + "\",\"is_study_finished\":true}",
                CharacterEntity.class);
    }

    @Test
    public void replacingALevelsCharactersKeepsTheOtherLevels() {
        LocalStore.replaceCharacters(1, Arrays.asList(character(1, "一"), character(1, "二")));
        LocalStore.replaceCharacters(2, Arrays.asList(character(2, "大")));
        // Replacing level 1 again drops 一 and 二 entirely; level 2's 大 is untouched.
        LocalStore.replaceCharacters(1, Arrays.asList(character(1, "三")));
        List<CharacterEntity> level1 = LocalStore.getCharacters(1);
        assertEquals(1, level1.size());
        assertEquals("三", level1.get(0).getCharacter());
        assertEquals(true, level1.get(0).isIs_study_finished());
        assertEquals("大", LocalStore.getCharacters(2).get(0).getCharacter());
        assertEquals(1, LocalStore.countCharactersByLevel(2));
        // Deletion goes by the character text, which leaves level 2 empty.
        LocalStore.deleteCharacter("大");
        assertEquals(0, LocalStore.getCharacters(2).size());
    }

    @Test
    public void songsComeByStarThenConidDescending() {
        // saveAll writes directly, so only getSongs is under test; the catid 8 song must be left
        // out.
        LitePal.saveAll(Arrays.asList(
                gson.fromJson("{\"catid\":7,\"conid\":1,\"star\":1}", SongEntity.class),
                gson.fromJson("{\"catid\":7,\"conid\":2,\"star\":5}", SongEntity.class),
                gson.fromJson("{\"catid\":7,\"conid\":3,\"star\":1}", SongEntity.class),
                gson.fromJson("{\"catid\":8,\"conid\":4,\"star\":9}", SongEntity.class)));
        List<SongEntity> songs = LocalStore.getSongs(7);
        // Highest star first (conid 2 with star 5), then the two star-1 songs by conid descending:
        // 3 before 1.
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(songs.get(0).getConid(), songs.get(1).getConid(), songs.get(2).getConid()));
    }

    @Test
    public void onlyTheLastSavedUserIsKept() {
        LocalStore.saveUser(gson.fromJson("{\"uid\":1,\"password\":\"a\"}", UserEntity.class));
        // The second save replaces the first, so getUser gives uid 2 with its own password.
        LocalStore.saveUser(gson.fromJson("{\"uid\":2,\"password\":\"b\"}", UserEntity.class));
        assertEquals(2, LocalStore.getUser().getUid());
        assertEquals("b", LocalStore.getUser().getPassword());
        LocalStore.deleteUser();
        assertNull(LocalStore.getUser());
    }

    @Test
    public void shuffleGivesEachOptionOnceInSomeOrder() {
        HashSet<List<Integer>> orders = new HashSet<>();
        // Each run must be a permutation of 0 to 3; across 200 runs, missing any of the 4! = 24
        // orders has a chance of about 24 × (23/24)^200 ≈ 0.005.
        for (int i = 0; i < 200; i++) {
            Integer[] order = ShuffleUtil.shuffle(4);
            assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(Arrays.asList(order)));
            orders.add(Arrays.asList(order));
        }
        assertEquals(24, orders.size());
    }
}
