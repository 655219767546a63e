package tests;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

/**
 * Clock maps shared by tests.
 */
public class TestUtil {
    private static final TestUtil INSTANCE = new TestUtil();

    public static TestUtil getInstance() {
        return INSTANCE;
    }

    /** x to 1, y to 2 */
    public BiMap<String, Integer> clocksXY() {
        final BiMap<String, Integer> clocks = HashBiMap.create();
        clocks.put("x", 1);
        clocks.put("y", 2);
        return clocks;
    }

    /** x to 1, y to 2, z to 3 */
    public BiMap<String, Integer> clocksXYZ() {
        final BiMap<String, Integer> clocks = clocksXY();
        clocks.put("z", 3);
        return clocks;
    }
}
