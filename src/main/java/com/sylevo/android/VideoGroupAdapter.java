/*
 * Adapter for the home list. Position 0 is a header showing the first featured group, the last
 * position is a footer, and each position in between maps to the group at position - 1. Each
 * group's type string picks one of six row layouts, and a VedioListBinder stored as the view's tag
 * holds the row's FrameLayout slots and binds that group's videos. items and featuredItems come
 * from the current HomeActivity when the adapter is built, but getView re-reads groups and
 * featuredGroups from the current activity on each call.
 */
package com.sylevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

public final class VideoGroupAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites it.
     */
    private static Context context;

    private LayoutInflater inflater;

    /**
     * The same list object as the current HomeActivity's groups when the adapter is built, so
     * later changes to that list show here.
     */
    public List items;

    public List featuredItems;

    /**
     * View type ids 0 to 7; each must stay below the 8 that getViewTypeCount returns.
     */
    static final int TYPE_1 = 0;

    static final int TYPE_2 = 1;

    static final int TYPE_3 = 2;

    static final int TYPE_30 = 3;

    static final int TYPE_4 = 4;

    static final int TYPE_40 = 5;

    static final int TYPE_HEADER = 6;

    static final int TYPE_FOOTER = 7;

    public VideoGroupAdapter(Context context) {
        VideoGroupAdapter.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = ((HomeActivity) HomeActivity.getCurrentActivity()).groups;
        this.featuredItems = ((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups;
    }

    // One header row and one footer row around the groups
    public final int getCount() {
        // A null list gives 0 rows with no header or footer. Three groups give 5 rows: header 0,
        // groups 1 to 3 and footer 4.
        return this.items == null ? 0 : this.items.size() + 2;
    }

    public final Object getItem(int paramInt) {
        return null;
    }

    public final long getItemId(int paramInt) {
        return 0L;
    }

    /**
     * One type for each TYPE constant.
     */
    public final int getViewTypeCount() {
        return 8;
    }

    /**
     * With 5 rows, position 4 is the footer and position 2 uses the type of items[1]. The string
     * "30" maps to TYPE_30, and an unlisted string such as "5" maps to TYPE_1.
     */
    public final int getItemViewType(int paramInt) {
        if (paramInt == 0) {
            return TYPE_HEADER;
        } else if (paramInt == getCount() - 1) {
            return TYPE_FOOTER;
        } else {
            String str = ((VideoGroupItem) this.items.get(paramInt - 1)).getType();
            if (str.equals("1")) {
                return TYPE_1;
            } else if (str.equals("2")) {
                return TYPE_2;
            } else if (str.equals("3")) {
                return TYPE_3;
            } else if (str.equals("30")) {
                return TYPE_30;
            } else if (str.equals("4")) {
                return TYPE_4;
            } else if (str.equals("40")) {
                return TYPE_40;
            } else {
                return TYPE_1;
            }
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == TYPE_HEADER) {
            // Reads the current activity's featuredGroups, not the featuredItems field.
            List localList = ((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.vediogroup_0, null);
            }

            VedioListBinder localVedioListBinder;

            // With no featured groups, the header is hidden but still takes position 0.
            if (localList == null || localList.size() == 0) {
                convertView.setVisibility(View.GONE);
                return convertView;
            } else {
                convertView.setVisibility(View.VISIBLE);
                // A view without a tag has no binder yet; recycled views keep the one set here.
                if (convertView.getTag() == null) {
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_2));
                    localVedioListBinder.itemViews[2] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_3));
                    convertView.setTag(localVedioListBinder);
                } else {
                    localVedioListBinder = (VedioListBinder) convertView.getTag();
                }

                // Only the first featured group is shown, with layout type "1".
                localVedioListBinder.setData(((VideoGroupItem) localList.get(0)).getVideos(), "1");
                localVedioListBinder.bindData();
                return convertView;
            }

        } else if (itemViewType == TYPE_FOOTER) {
            if (convertView == null) {
                // The footer has nothing to bind, so a recycled footer is returned unchanged.
                return this.inflater.inflate(R.layout.vediogroup_5, null);
            } else {
                return convertView;
            }

        } else {
            // Group row. The videos come from the current HomeActivity's groups list, while the
            // layout type comes from items.
            int actualPosition = position - 1;
            // The videos come from the current activity's groups at position - 1.
            VideoGroupItem localVideoGroupItem = (VideoGroupItem) ((HomeActivity) HomeActivity.getCurrentActivity())
                    .groups.get(actualPosition);
            // This binder is replaced either when a layout is inflated or by the recycled view's
            // tag.
            VedioListBinder localVedioListBinder = new VedioListBinder();
            String str = ((VideoGroupItem) this.items.get(actualPosition)).getType();
            if (convertView == null) {
                // Types 1, 4 and 40 have three video slots, and types 2, 3 and 30 have two. An
                // unknown type gets type 1's row, as in getItemViewType.
                if (itemViewType == TYPE_1) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_1, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_2));
                    localVedioListBinder.itemViews[2] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_1_3));
                    convertView.setTag(localVedioListBinder);

                } else if (str.equals("2")) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_2, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_2_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_2_2));
                    convertView.setTag(localVedioListBinder);

                } else if (str.equals("3")) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_3, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_3_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_3_2));
                    convertView.setTag(localVedioListBinder);

                } else if (str.equals("30")) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_30, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_30_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_30_2));
                    convertView.setTag(localVedioListBinder);

                } else if (str.equals("4")) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_4, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_4_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_4_2));
                    localVedioListBinder.itemViews[2] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_4_3));
                    convertView.setTag(localVedioListBinder);

                } else if (str.equals("40")) {
                    convertView = this.inflater.inflate(R.layout.vediogroup_40, null);
                    localVedioListBinder = new VedioListBinder();
                    localVedioListBinder.itemViews[0] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_40_1));
                    localVedioListBinder.itemViews[1] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_40_2));
                    localVedioListBinder.itemViews[2] = ((FrameLayout) convertView.findViewById(R.id.vedioItem_40_3));
                    convertView.setTag(localVedioListBinder);

                }

            } else {
                // ListView recycles views by view type, so this tag holds a binder with the slot
                // count of this layout.
                localVedioListBinder = (VedioListBinder) convertView.getTag();
            }
            // Binds the group's videos with its type string.
            localVedioListBinder.setData(localVideoGroupItem.getVideos(), str);
            localVedioListBinder.bindData();
        }

        return convertView;
    }
}
