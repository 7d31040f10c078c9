/*
 * Keeps one lazily created Page per name, each built from the shared Context and Loader supplier.
 */
package app.cache;

import app.page.Page;
import android.content.Context;
import app.loader.Loader;

import java.util.HashMap;
import java.util.Map;

public class PageCache {
   public final Context context;
   public final Map<String, Page> pages = new HashMap<>();
   public final util.callback.Supplier<Loader> loader;

   public PageCache(Context context, util.callback.Supplier<Loader> loader) {
      this.context = context;
      this.loader = loader;
   }

   public Page createPage(String name) {
      return new Page(this.context, this.loader, name);
   }

   /**
    * Synchronized so that concurrent callers asking for one name share one Page. createPage itself
    * builds a fresh, uncached Page on every call.
    */
   public synchronized Page getPage(String name) {
      if (!this.pages.containsKey(name)) {
         this.pages.put(name, this.createPage(name));
      }

      return this.pages.get(name);
   }
}
