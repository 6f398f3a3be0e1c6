// Stand-in for the ConvenientBanner library's OnItemClickListener: told the data index of a clicked page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
