/*
 * Keeps an ordered list of titled fragments for a pager, plus an optional map from caller ids to
 * list positions. Pages are appended with or without an id, and clearPages removes all of their
 * fragments from the FragmentManager and empties both the list and the map. Since getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager treat every page as changed.
 */
package mod.loader.hook;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends FragmentPagerAdapter {
  private final List<Pair<String, Fragment>> pages = new LinkedList<>();
  private HashMap<Integer, Integer> pageIndexById = new HashMap<>();
  private FragmentManager fragmentManager;

  public TabFragmentAdapter(@NonNull FragmentManager fragmentManager) {
    super(fragmentManager);
    this.fragmentManager = fragmentManager;
  }

  public void addPageWithId(int id, String title, Fragment fragment) {
    // Size is read before adding, so the id maps to the new page's index; with two pages already
    // present, the new id maps to 2.
    pageIndexById.put(id, pages.size());
    pages.add(new Pair<>(title, fragment));
    notifyDataSetChanged();
  }

  public void addPage(String title, Fragment fragment) {
    pages.add(new Pair<>(title, fragment));
    notifyDataSetChanged();
  }

  public void clearPages() {
    pageIndexById.clear();
    if (pages.size() > 0) {
      // One transaction removes every fragment and is committed immediately, even after state is
      // saved, before the list is emptied.
      final var transaction = fragmentManager.beginTransaction();
      for (final var pair : pages) {
        transaction.remove(pair.second);
      }
      transaction.commitNowAllowingStateLoss();
      pages.clear();
    }
  }

  /**
   * Scans the id map linearly and returns -1 when no id maps to this position.
   */
  public int getIdForPosition(int position) {
    for (Map.Entry<Integer, Integer> entry : pageIndexById.entrySet()) {
      int index = entry.getValue();
      if (index == position) return entry.getKey();
    }
    return -1;
  }

  public int getPositionForId(int id) {
    Integer index = pageIndexById.get(id);
    // Returns -1 for unknown ids and for stored indexes outside the current page range.
    return (index != null && index < pages.size() && index >= 0) ? index : -1;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public Fragment getItem(int i) {
    return i < pages.size() ? pages.get(i).second : null;
  }

  @Override
  public long getItemId(int position) {
    // The id comes from the title's hash, so pages with equal titles get the same id.
    return position < pages.size() ? pages.get(position).first.hashCode() : 0;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }

  @Override
  public CharSequence getPageTitle(int i) {
    return i < pages.size() ? pages.get(i).first : null;
  }
}
