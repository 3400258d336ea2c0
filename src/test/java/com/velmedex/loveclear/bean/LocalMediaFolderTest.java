package com.velmedex.loveclear.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The folder rows of the media list: size and check state come from the checked items.
 */
public class LocalMediaFolderTest {

    private static LocalMedia media(long size, boolean checked) {
        LocalMedia media = new LocalMedia();
        media.setSize(size);
        media.setChecked(checked);
        return media;
    }

    @Test
    public void sizeAndCheckFollowTheCheckedItems() {
        LocalMediaFolder folder = new LocalMediaFolder();
        // no items: no size, whatever was stored, and the stored flag
        folder.setSize(500);
        folder.setChecked(true);
        assertEquals(0, folder.getSize());
        assertTrue(folder.isChecked());

        // only checked items count, and a second call does not add them up again
        folder.addSubItem(media(100, true));
        folder.addSubItem(media(50, false));
        assertEquals(100, folder.getSize());
        assertEquals(100, folder.getSize());
        assertFalse(folder.isChecked());

        // all items checked is checked, whatever the stored flag
        folder.getSubItems().get(1).setChecked(true);
        folder.setChecked(false);
        assertTrue(folder.isChecked());
        assertEquals(150, folder.getSize());
    }
}
