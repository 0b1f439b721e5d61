/*
 * Shows, page by page, either the members of a family or the users applying to join it, depending
 * on the list type in the arguments. Arguments are read in onCreate, the adapter and scroll paging
 * are wired in onCreateView, and onViewCreated builds the UserList request and loads page 1. Each
 * answer turns accounts into Users and either replaces the rows (page 1 or less) or appends them.
 * Scrolling to the end asks for the next page while the request allows one. The Club object serves
 * two purposes: it supplies the list's id and it sends the agree request.
 */
package cn.symetix.gallavia.room.farmily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a family, or the users asking to join it, page by page. In the apply list the
 * family's head agrees to an application with the row's button. Tapping a user shows the user's
 * card.
 */
public class FamilyMemberListFragment extends Fragment {

    /**
     * Chooses both the request kind and the adapter's row mode: the apply list shows a process
     * button per row.
     */
    public enum UserListType {
        Farmily_Member_list, Farmily_Apply_For_list
    }

    private static final String EXTRA_ROOM = "room";
    private static final String EXTRA_CLUB = "club";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_FROM = "from";

    private Room mRoom;
    private Club mClub;
    private UserListType mType = UserListType.Farmily_Member_list;
    /** Where the list was opened from: 1 the family screen, 2 a live room. */
    private int mFrom;
    private UserList mUserList;
    private FarmilyMemberAdapter mAdapter;

    /**
     * Everything goes through arguments, so a fragment that the system recreates gets the same
     * room, club, type and origin back.
     */
    public static FamilyMemberListFragment newInstance(Room room, Club club, UserListType type, int from) {
        FamilyMemberListFragment fragment = new FamilyMemberListFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);
        args.putSerializable(EXTRA_CLUB, club);
        args.putSerializable(EXTRA_TYPE, type);
        args.putInt(EXTRA_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRoom = (Room) args.getSerializable(EXTRA_ROOM);
            mClub = (Club) args.getSerializable(EXTRA_CLUB);
            // The instanceof check keeps the Farmily_Member_list default when the type is missing
            // or of another kind.
            if (args.getSerializable(EXTRA_TYPE) instanceof UserListType) {
                mType = (UserListType) args.getSerializable(EXTRA_TYPE);
            }
            mFrom = args.getInt(EXTRA_FROM);
        }
        // When opened from a room without an explicit club, the room's own club is used. If both
        // are null, nothing is loaded.
        if (mClub == null && mRoom != null) {
            mClub = mRoom.mClub;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View page = inflater.inflate(com.kuaiyuhudong.djshow.R.layout.frag_farmily_member_list, container, false);
        // the family screen's page has the family pages' head; a room's panel has none
        page.findViewById(com.kuaiyuhudong.djshow.R.id.head_layout_back).setVisibility(mFrom == 1 ? View.VISIBLE : View.GONE);
        page.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(v -> getActivity().finish());
        ListView listView = page.findViewById(com.kuaiyuhudong.djshow.R.id.farmily_member_list);
        mAdapter = new FarmilyMemberAdapter(getActivity(), mRoom, mType);
        // Tapping the avatar and tapping the row do the same thing; only the process button sends
        // a request.
        mAdapter.setUserItemClick(new FarmilyMemberAdapter.UserItemClick() {
            @Override
            public void onUserIconClick(User user, int pos) {
                showUser(user);
            }

            @Override
            public void onUserProcessClick(User user, int pos) {
                agree(user);
            }

            @Override
            public void onItemClick(User user, int pos) {
                showUser(user);
            }
        });
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for when the end of the list comes into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // onScroll fires many times while the end stays in view. loadNextPage relies
                    // on canDoNext to avoid asking again too early.
                    loadNextPage();
                }
            }
        });
        return page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a club there is no id to ask with, so the list simply stays empty.
        if (mClub == null) {
            return;
        }
        mUserList = new UserList(mType == UserListType.Farmily_Apply_For_list
                ? UserList.UserListType.Club_Apply_List : UserList.UserListType.Club_User_List);
        mUserList.clubId = mClub.mId;
        mUserList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // The answer can arrive after the page is gone; the view and the adapter may no
                // longer be usable.
                if (getActivity() == null || mAdapter == null) {
                    return;
                }
                List<User> users = new ArrayList<>();
                for (Account account : mUserList.mUserList) {
                    users.add(User.getUser(account));
                }
                // Page 1 replaces the rows, so a refresh does not duplicate them. For example,
                // page 2 of 20 users appends to the first 20, giving 40 rows.
                if (mUserList.page <= 1) {
                    mAdapter.refreshUI(users);
                } else {
                    mAdapter.addItem(users);
                }
            }
        });
        // Loads the first page; later pages come only from scrolling.
        mUserList.refreshPage();
    }

    private void loadNextPage() {
        if (mUserList != null && mUserList.canDoNext()) {
            mUserList.getNextPage();
        }
    }

    private void showUser(User user) {
        if (user != null && getActivity() != null) {
            LiveDialogUtil.showUserDialog(getActivity(), user, mRoom);
        }
    }

    /** Lets an applicant into the family and marks the row as agreed. */
    private void agree(final User user) {
        // Nothing is sent without a club to add to or a user to add.
        if (mClub == null || user == null) {
            return;
        }
        // The listener is set on the shared Club object, so each agree replaces the previous
        // listener before sending.
        mClub.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // Changed in place on the row's own User, so notifyDataSetChanged redraws that row
                // as agreed without reloading the list.
                user.applyStatu = 1;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mClub.addUser(user.mUid);
    }
}
