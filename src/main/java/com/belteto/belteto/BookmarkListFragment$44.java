/*
 * Row click handler that toggles the checkbox with id checkBox1 inside the clicked row, so tapping
 * anywhere on the row acts like tapping the box.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belteto.help.ErrorLogger;

class BookmarkListFragment$44
  implements android.widget.AdapterView.OnItemClickListener
{
  final BookmarkListFragment fragment;

  BookmarkListFragment$44(BookmarkListFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    CheckBox checkbox = (CheckBox)view.findViewById(R.id.checkBox1);
    if (checkbox != null)
    {
      if (checkbox.isChecked())
      {
        checkbox.setChecked(false);
        return;
      } else
      {
        checkbox.setChecked(true);
        return;
      }
    } else
    {
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_067");
      return;
    }
  }
}
