/*
 * Tests a two-level cache built by CacheBuilder with a one-entry memory level and its disk path in
 * a temporary folder. The test checks that values are read back after the memory level has no room
 * for them, and through a new cache on the same path, and that a missing key gives null.
 */
package com.up91.common.android.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

public class CacheBuilderTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ICache<String, List<String>> create() {
        return new CacheBuilder<String, List<String>>().setCacheName("Course").setDiskPath(mFolder.getRoot().getPath())
                .setMemMaxSize(1).setType(CacheBuilder.CacheType.DEFAULT_L2).create();
    }

    @Test
    public void valuesOutliveTheMemoryLevelAndTheRun() {
        ICache<String, List<String>> cache = create();
        cache.put("a", new ArrayList<>(List.of("1")));
        cache.put("b/c", new ArrayList<>(List.of("2")));
        // The memory level holds one entry, yet "a" is still read back after "b/c" was added.
        assertEquals(List.of("1"), cache.get("a"));
        // A fresh cache with the same name and path reads the value back, including a key that
        // contains a slash.
        assertEquals(List.of("2"), create().get("b/c"));
        assertEquals(null, create().get("missing"));
    }
}
