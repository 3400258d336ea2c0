package com.velmedex.loveclear.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sums the junk list shows and cleans by, and the order the app processes are merged in.
 */
public class TrashSumTest {

    @Test
    public void sizesCountCheckedFilesAndCheckedTypes() {
        TrashFile unchecked = new TrashFile().setSize(20);
        TrashType withFiles = new TrashType().setSize(1000).setCheck(true);
        withFiles.addSubItem(new TrashFile().setSize(10).setCheck(true));
        withFiles.addSubItem(unchecked);
        TrashType checked = new TrashType().setSize(5).setCheck(true);
        TrashType plain = new TrashType().setSize(7);
        TrashGroup group = new TrashGroup();
        group.addSubItem(withFiles);
        group.addSubItem(checked);
        group.addSubItem(plain);

        // a type with files counts its checked files only and is checked when all of them are
        assertEquals(10, withFiles.getSize());
        assertFalse(withFiles.isCheck());
        // a recount starts from 0
        assertEquals(15, group.getSize());
        assertEquals(15, group.getSize());
        assertFalse(group.isCheck());

        unchecked.setCheck(true);
        plain.setCheck(true);
        assertTrue(withFiles.isCheck());
        assertTrue(group.isCheck());
        assertEquals(42, group.getSize());
        // without types the group keeps its own values
        assertTrue(new TrashGroup().setSize(3).setCheck(true).isCheck());
        assertEquals(3, new TrashGroup().setSize(3).getSize());
    }

    @Test
    public void appsSortByUidThenLargerMemoryFirst() {
        AppProcessInfo small = app(20, 5);
        AppProcessInfo low = app(10, 1);
        AppProcessInfo large = app(20, 9);
        List<AppProcessInfo> apps = new ArrayList<>(Arrays.asList(small, low, large));
        apps.sort(new ComparatorApp());
        assertEquals(Arrays.asList(low, large, small), apps);
    }

    private static AppProcessInfo app(int uid, long memory) {
        AppProcessInfo app = new AppProcessInfo("p" + uid, 1, uid);
        app.setMemory(memory);
        return app;
    }
}
