/*
 * Shows the account's rooms in a list and filters them as the user types. onResume asks
 * PrivateRoomListLoad for the rooms, and the fragment, as its callback, stores the answer in
 * roomInfos. searchAction then copies the matching rooms into showRoomInfos, which RoomAdapter
 * draws. The search view calls back into searchAction and clearAction. A row click passes the
 * shown room, and whether a search was active, to enterRoom, which opens LoadingActivity.
 * Subclasses share the loader and can call requestRoomList and enterRoom themselves.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 房间列表页的基础类：从会议服务加载账号的房间（PrivateRoomListLoad），
 * 按房间号或名称搜索，点击房间经 LoadingActivity 进入会议。
 */
public abstract class BaseRoomListFragment extends Fragment implements PrivateRoomListLoad.OnRoomListCallback,
        SearchCallBack, ClearCallBack {

    protected static final String TAG = "RoomList";

    /**
     * Created with the fragment and shared with subclasses; onDestroy releases it with a null
     * argument.
     */
    protected PrivateRoomListLoad roomListLoad = new PrivateRoomListLoad();

    /**
     * 服务器返回的全部房间
     */
    private final List<MeetingRoomInfo> roomInfos = new ArrayList<>();
    /**
     * 当前显示的房间（搜索时为搜索结果）
     */
    private final List<MeetingRoomInfo> showRoomInfos = new ArrayList<>();

    private SearchView searchView;
    private TextView tipTextView;
    private RoomAdapter roomAdapter;
    /**
     * True while the search text is non-empty; searchAction sets it, and the row click reads it to
     * choose the intent action.
     */
    private boolean isSearching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_list, container, false);
        searchView = rootView.findViewById(R.id.search_view);
        tipTextView = rootView.findViewById(R.id.tv_room_list_tip);
        ListView listView = rootView.findViewById(R.id.lv_room_list);
        roomAdapter = new RoomAdapter();
        listView.setAdapter(roomAdapter);
        // The position indexes showRoomInfos, not roomInfos, because the rows come from the
        // filtered list; during a search, position 2 is the third hit.
        listView.setOnItemClickListener((parent, view, position, id) ->
                enterRoom(showRoomInfos.get(position), isSearching));
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        return rootView;
    }

    /**
     * 每次回到房间列表都重新加载，新建的房间随之出现
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the views that requestRoomList uses are already
        // set.
        requestRoomList();
    }

    protected void requestRoomList() {
        // The loading text stays until onRoomList or onRoomListFail replaces it.
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.rooms_room_list_loading);
        roomListLoad.requestRoomList(this);
    }

    @Override
    public void onRoomList(List<MeetingRoomInfo> infos) {
        Logger.info(TAG, "onRoomList size:" + infos.size());
        // The stored list is replaced, not merged, so rooms that are no longer returned drop out
        // on the next load.
        roomInfos.clear();
        roomInfos.addAll(infos);
        // The rooms are kept even when there is no view yet; filtering is skipped then, since
        // searchView and the adapter would be unset too.
        if (tipTextView == null) {
            return;
        }
        // Reapplies whatever is already typed, so a reload keeps the current filter; an empty box
        // shows every room.
        searchAction(searchView.etSearch.getText().toString().trim());
    }

    @Override
    public void onRoomListFail(int errorCode) {
        Logger.info(TAG, "onRoomListFail errorCode:" + errorCode);
        // A failure also drops the earlier rooms, so a search finds nothing until a later load
        // succeeds.
        roomInfos.clear();
        if (tipTextView == null) {
            return;
        }
        showRoomInfos.clear();
        roomAdapter.notifyDataSetChanged();
        tipTextView.setVisibility(View.VISIBLE);
        // ROOM_LIST_EMPTY is told apart from every other error code so that it shows the empty
        // text rather than the failure text.
        tipTextView.setText(errorCode == PrivateRoomListLoad.ROOM_LIST_EMPTY
                ? R.string.rooms_room_list_empty : R.string.rooms_room_list_fail);
    }

    /**
     * 房间号或名称包含关键字即匹配；空关键字显示全部房间
     */
    @Override
    public void searchAction(String keyword) {
        showRoomInfos.clear();
        isSearching = !TextUtils.isEmpty(keyword);
        searchView.setIvClearVisiable(isSearching ? View.VISIBLE : View.INVISIBLE);
        // The keyword and each name are lower-cased with the default locale, so name matching
        // ignores case. The room ID is compared as its decimal digits. Example: keyword "Ab"
        // matches a room named "LAB", and "12" matches room 4125.
        String key = keyword.toLowerCase(Locale.getDefault());
        for (MeetingRoomInfo info : roomInfos) {
            // A null name counts as empty, so such a room can match only by its number.
            String name = info.getRoomName() == null ? "" : info.getRoomName().toLowerCase(Locale.getDefault());
            // With no keyword, every room passes the test.
            if (!isSearching || String.valueOf(info.getRoomId()).contains(key) || name.contains(key)) {
                showRoomInfos.add(info);
            }
        }
        roomAdapter.notifyDataSetChanged();
        // The tip depends on the cause: no hits for the keyword, or no rooms at all.
        if (showRoomInfos.isEmpty()) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(isSearching ? R.string.rooms_room_search_none : R.string.rooms_room_list_empty);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAction() {
        // An empty keyword restores the full list and hides the clear icon before the keyboard is
        // closed.
        searchAction("");
        InputUtils.hideSoftInput(getActivity(), searchView);
        searchView.clearFocus();
    }

    /**
     * 从列表进入房间用 INTENT_ACTION_ROOM_LIST，从搜索结果进入用 INTENT_ACTION_SEARCH_ROOM
     */
    protected void enterRoom(MeetingRoomInfo roomInfo, boolean fromSearch) {
        Logger.info(TAG, "enterRoom roomId:" + roomInfo.getRoomId() + " fromSearch:" + fromSearch);
        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        // The action tells LoadingActivity whether the room was picked from search results or from
        // the plain list; the room ID travels as the long extra "roomId".
        intent.setAction(fromSearch ? "INTENT_ACTION_SEARCH_ROOM" : "INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomInfo.getRoomId());
        startActivity(intent);
        // Called right after startActivity so that these animations apply to this transition.
        getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onDestroy() {
        roomListLoad.release(null);
        super.onDestroy();
    }

    /**
     * The adapter reads showRoomInfos directly, so every change to that list has to be followed by
     * notifyDataSetChanged.
     */
    private class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showRoomInfos.size();
        }

        @Override
        public MeetingRoomInfo getItem(int position) {
            return showRoomInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the item ID, so IDs change whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one; item_room is inflated only for
            // new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_room, parent, false);
            }
            // Both text views are looked up on every call because no view holder is kept; the ID
            // is shown through the rooms_room_id_format string.
            MeetingRoomInfo info = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_room_name)).setText(info.getRoomName());
            ((TextView) convertView.findViewById(R.id.tv_room_id)).setText(
                    getString(R.string.rooms_room_id_format, String.valueOf(info.getRoomId())));
            return convertView;
        }
    }
}
