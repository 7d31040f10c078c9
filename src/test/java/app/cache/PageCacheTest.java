/*
 * Checks that PageCache.getPage hands back one kept Page for each name, while createPage builds a
 * new Page on every call, with its origin set to the name it was given.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.page.Page;

import org.junit.Test;

public class PageCacheTest {
    final PageCache cache = new PageCache(null, () -> null);

    @Test
    public void getPageKeepsOnePagePerName() {
        Page page = cache.getPage("frc");
        assertSame(page, cache.getPage("frc"));
        assertNotSame(page, cache.getPage("fiam"));
    }

    @Test
    public void createPageMakesANewPageForTheName() {
        Page page = cache.createPage("frc");
        assertEquals("frc", page.origin);
        assertNotSame(page, cache.createPage("frc"));
    }
}
