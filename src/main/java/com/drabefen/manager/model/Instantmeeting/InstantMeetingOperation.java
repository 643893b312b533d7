/*
 * Keeps the in-memory data for an instant-meeting contact picker: the directory users, the local
 * user, the department tree, groups, favorites and the current selection, which is capped at 100
 * entries. addCompanyUserData appends a batch of users and takes the local user out of the list.
 * If asked, it then recounts users per department on a background pool and passes the list to
 * InstantMeetingModel.queryUserStatus. Meeting states arrive through updateCompanyUserState and
 * are copied by user id onto favorites or any other list. Where methods lock, they lock on the
 * list object itself.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstantMeetingOperation {
    private static volatile InstantMeetingOperation instance;

    /**
     * Root of the department tree, which calculateDepartmentNumber expects to have id 0.
     */
    private DepartmentResultDto.SubDepartments subDepartments;
    /**
     * Filled by addCompanyUserData when a directory user's id matches; that user is then removed
     * from companyUserData, so the directory list excludes the local user.
     */
    private CompanyUserInfo localUser;
    /**
     * Grows with each addCompanyUserData call and is emptied only by clearCompanyUserData or
     * release.
     */
    private List<CompanyUserInfo> companyUserData = new ArrayList<>();

    /**
     * Holds groups of every type; getGroupData and queryGroupByType filter it by getType on each
     * call.
     */
    private List<GroupDto.GroupInfo> groupData;
    /**
     * setCollectionUserData replaces this reference, so a later lock in getCollectionUserData is
     * on whatever list is current.
     */
    private List<CompanyUserInfo> collectionUserData = new ArrayList<>();
    //存储部门人数
    private Map<Integer, Integer> depUserNumber = new HashMap<>();
    /**
     * Tags compared with GroupInfo.getType(); getGroupData filters on TYPE_GROUP.
     */
    public static final String TYPE_EXTERNAL = "External";
    public static final String TYPE_GROUP = "Group";
    public static final String TYPE_COLLECTION = "Collection";

    /**
     * Both add methods dedupe by user id and keep at most 100 entries.
     */
    private ArrayList<CompanyUserInfo> selectUserData = new ArrayList<>();
    /**
     * Set to true by every add call, even one that is rejected for size; set to false by
     * clearSelectUserData and release.
     */
    private Boolean selectState = false;
    private InstantMeetingOperation() {
    }

    /**
     * Double-checked lazy creation; the field is volatile, so no thread sees the reference before
     * construction has finished.
     */
    public static InstantMeetingOperation getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingOperation.class) {
                if (instance == null) {
                    instance = new InstantMeetingOperation();
                }
            }
        }
        return instance;
    }

    public CompanyUserInfo getLocalUser() {
        return localUser;
    }

    public void setLocalUser(CompanyUserInfo localUser) {
        this.localUser = localUser;
    }

    public DepartmentResultDto.SubDepartments getDepartmentData() {
        return subDepartments;
    }

    public void setDepartmentData(DepartmentResultDto.SubDepartments subDepartments) {
        this.subDepartments = subDepartments;
    }

    public void setCollectionUserData(List<CompanyUserInfo> collectionUserData) {
        this.collectionUserData = collectionUserData;
    }

    /**
     * With refreshState, each favorite gets the meeting state of the directory user with the same
     * id; favorites with no match keep their old state. The live list is returned.
     */
    public List<CompanyUserInfo> getCollectionUserData(boolean refreshState) {
        if (refreshState) {
            synchronized (collectionUserData) {
                for (CompanyUserInfo info : collectionUserData) {
                    for (CompanyUserInfo company : companyUserData) {
                        if (info.getUserId() == company.getUserId()) {
                            info.setMeetingState(company.getMeetingState());
                            break;
                        }
                    }
                }
            }

        }

        return collectionUserData;
    }

    /**
     * Updates the passed entries in place and returns the same object cast to ArrayList, so the
     * argument must be an ArrayList or the cast throws ClassCastException.
     */
    public ArrayList<CompanyUserInfo> updateUserDataState(List<CompanyUserInfo> userData) {
        synchronized (companyUserData) {
            for (CompanyUserInfo info : userData) {
                for (CompanyUserInfo company : companyUserData) {
                    if (info.getUserId() == company.getUserId()) {
                        info.setMeetingState(company.getMeetingState());
                        break;
                    }
                }
            }
        }

        return (ArrayList<CompanyUserInfo>) userData;
    }

    /**
     * Returns the same result as queryGroupByType(TYPE_GROUP): a new list, which is empty when no
     * groups were set.
     */
    public List<GroupDto.GroupInfo> getGroupData() {
        List<GroupDto.GroupInfo> systemGroup = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo info : groupData) {
                if (info.getType().equals(TYPE_GROUP)) {
                    systemGroup.add(info);
                }
            }
        }
        return systemGroup;
    }

    public void setGroupData(List<GroupDto.GroupInfo> groupData) {
        this.groupData = groupData;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public List<CompanyUserInfo> getCompanyUserData() {
        synchronized (companyUserData) {
            return companyUserData;
        }
    }

    public void clearCompanyUserData() {
        synchronized (companyUserData) {
            companyUserData.clear();
        }
    }

    public ArrayList<CompanyUserInfo> getSelectUserData() {
        synchronized (selectUserData) {
            return selectUserData;
        }
    }

    public void setSelectState(Boolean selectState) {
        this.selectState = selectState;
    }

    public Boolean getSelectState() {
        return selectState;
    }

    public void clearSelectUserData() {
        selectState = false;
        synchronized (selectUserData) {
            selectUserData.clear();
        }
    }

    /**
     * Only the first entry with a matching id is removed. The break right after remove stops the
     * for-each iterator before it would throw ConcurrentModificationException on the changed list.
     */
    public void removeSelectUserData(CompanyUserInfo userInfo) {
        synchronized (selectUserData) {
            for (CompanyUserInfo info : selectUserData) {
                if (info.getUserId() == userInfo.getUserId()) {
                    selectUserData.remove(info);
                    break;
                }
            }
        }
    }

    /**
     * Logs the whole selection, then removes at most one matching entry per passed user; the break
     * has the same iterator reason as the single-user overload.
     */
    public void removeSelectUserData(List<CompanyUserInfo> userInfo) {
        synchronized (selectUserData) {
            for (CompanyUserInfo item : selectUserData) {
                Logger.info("KCH123","选择的数据有" + item.getDisplayName() );
            }
            for (CompanyUserInfo item : userInfo) {
                for (CompanyUserInfo info : selectUserData) {
                    if (info.getUserId() == item.getUserId()) {
                        Logger.info("KCH123","移除的数据" + info.getDisplayName() );
                        selectUserData.remove(info);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Returns true when the id is already selected or the user was added. It returns false only
     * when a new user would push the size past 100. Example: with 100 selected, a new id gives
     * false and an already selected id gives true.
     */
    public boolean addSelectUserData(CompanyUserInfo info) {
        selectState = true;
        synchronized (selectUserData) {
            for (CompanyUserInfo item : selectUserData) {
                if (info.getUserId() == item.getUserId()) {
                    return true;
                }
            }
            if (selectUserData.size() + 1 <= 100) {
                if (!selectUserData.contains(info)) {
                    selectUserData.add(info);
                }
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Mutates the caller's list, which must support Iterator.remove, by removing users who are
     * already selected. The rest are added all or nothing. Example: 95 selected and 8 passed, 2 of
     * them already selected, leaves 6; 95 + 6 = 101 > 100, so false is returned, nothing is added,
     * and the caller's list now holds only the 6.
     */
    public boolean addSelectUserData(List<CompanyUserInfo> info) {
        selectState = true;
        Iterator<CompanyUserInfo> iterator = info.iterator();
        synchronized (selectUserData) {
            while (iterator.hasNext()) {
                CompanyUserInfo item = iterator.next();
                for (CompanyUserInfo userInfo : selectUserData) {
                    if (item.getUserId() == userInfo.getUserId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (selectUserData.size() + info.size() <= 100) {
                if (selectUserData.isEmpty()) {
                    selectUserData.addAll(info);
                } else {

                    for (CompanyUserInfo item : info) {
                        if (selectUserData.contains(item)) {
                            continue;
                        } else {
                            selectUserData.add(item);
                        }
                    }
                }

            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Merges a batch into the directory and, when needDepartment is true, recounts departments and
     * queries user status off the calling thread.
     */
    public void addCompanyUserData(List<CompanyUserInfo> companyUserData, String localUserId, boolean needDepartment) {
        if (this.companyUserData == null) {
            this.companyUserData = new ArrayList<>();
        }
        synchronized (this.companyUserData) {
            // Integer.valueOf throws NumberFormatException when localUserId is not a decimal
            // integer, before anything is added.
            int localId = Integer.valueOf(localUserId);
            this.companyUserData.addAll(companyUserData);
            for (CompanyUserInfo userInfo : this.companyUserData) {
                if (userInfo.getUserId() == localId) {
                    localUser = userInfo;
                    // Breaking right after remove keeps the for-each from advancing over the
                    // changed list.
                    this.companyUserData.remove(userInfo);
                    break;
                }
            }
        }

        if (needDepartment) {
            ThreadPoolManager.getInstance().executeOnCoreExecutor(() -> {
                if (this.companyUserData == null || subDepartments == null) {
                    return;
                }
                // Required because leaf counts are added to any value already in the map; without
                // the clear a second run would double them.
                depUserNumber.clear();
                calculateDepartmentNumber(subDepartments);
                InstantMeetingModel.getInstance().queryUserStatus(this.companyUserData);
            });
        }
    }

    /**
     * Fills depUserNumber recursively. Root id 0 gets the total of all users, and each child
     * subtree is counted separately. A leaf counts its direct members, and an inner node counts
     * its direct members plus its children's totals. The caller clears the counts first, so
     * running it again on the same data gives the same totals.
     */
    private void calculateDepartmentNumber(DepartmentResultDto.SubDepartments subDepartments) {
        synchronized (companyUserData) {
            if (subDepartments.getDepId() == 0) {
                depUserNumber.put(0, companyUserData.size());
                // A root with no sub-departments has a null list and no children to walk.
                if (subDepartments.getSubDepartments() != null) {
                    for (DepartmentResultDto.SubDepartments subDepart : subDepartments.getSubDepartments()) {
                        calculateDepartmentNumber(subDepart);
                    }
                }
            } else if (subDepartments.getSubDepartments() == null) {
                int total = 0;
                for (CompanyUserInfo info : this.companyUserData) {
                    if (info.getDepId() == subDepartments.getDepId()) {
                        // Starts from the stored count for this department, so with a cleared map
                        // the first match sets 1 and each further match adds one.
                        if (depUserNumber.get(subDepartments.getDepId()) != null) {
                            total = depUserNumber.get(info.getDepId());
                        }
                        total++;
                        depUserNumber.put(info.getDepId(), total);
                    }
                }
            } else {
                int total = 0;
                for (CompanyUserInfo info : this.companyUserData) {
                    if (info.getDepId() == subDepartments.getDepId()) {
                        if (depUserNumber.get(subDepartments.getDepId()) != null) {
                            total = depUserNumber.get(subDepartments.getDepId());
                        }
                        total++;
                        depUserNumber.put(subDepartments.getDepId(), total);
                    }
                }
                // Recurses into each child first and then adds its total. Example: department 5
                // with 2 direct users, child 6 with 3 users and child 7 with none ends at 2 + 3 +
                // 0 = 5; child 7 gets no map entry and is treated as 0.
                for (DepartmentResultDto.SubDepartments subDepart : subDepartments.getSubDepartments()) {
                    calculateDepartmentNumber(subDepart);
                    if (depUserNumber.get(subDepart.getDepId()) != null) {
                        total += depUserNumber.get(subDepart.getDepId());
                    }
                }
                depUserNumber.put(subDepartments.getDepId(), total);
            }
        }

    }

    /**
     * Returns 0 before any count has run and for a department with no map entry, such as a leaf
     * with no users.
     */
    public int getDepUserNumberByID(int id) {
        if(depUserNumber.isEmpty()){
            return 0;
        }
        if (depUserNumber.get(id) != null) {
            return depUserNumber.get(id);
        }
        return 0;
    }

    /**
     * Iterates under the list lock, so it does not race with the background count or with
     * clearCompanyUserData.
     */
    public void updateCompanyUserState(OnlineUserInfo userInfo) {
        synchronized (companyUserData) {
            for (CompanyUserInfo info : companyUserData) {
                if (info.getUserId() == userInfo.getUserId()) {
                    info.setMeetingState(userInfo.getUserState());
                }
            }
        }
    }

    /**
     * Adds the department's direct users, then walks its descendants depth-first into the same
     * caller-supplied list and returns it; a null department leaves the list unchanged.
     */
    public ArrayList<CompanyUserInfo> queryAllChildByParentId(ArrayList<CompanyUserInfo> companyUserInfoList, DepartmentResultDto.SubDepartments subDepartments) {
        if (subDepartments != null) {
            for (CompanyUserInfo info : companyUserData) {
                if (subDepartments.getDepId() == info.getDepId()) {
                    companyUserInfoList.add(info);
                }
            }
            if (subDepartments.getSubDepartments() != null) {
                for (DepartmentResultDto.SubDepartments subDepartment : subDepartments.getSubDepartments()) {
                    queryAllChildByParentId(companyUserInfoList, subDepartment);
                }
            }
        }
        return companyUserInfoList;
    }

    public List<GroupDto.GroupInfo> queryGroupByType(String type) {
        List<GroupDto.GroupInfo> groupInfo = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo info : groupData) {
                if (info.getType().equals(type)) {
                    groupInfo.add(info);
                }
            }
        }
        return groupInfo;
    }

    /**
     * Matches the exact department id only; users in sub-departments are not included.
     */
    public List<CompanyUserInfo> queryUserByDepartmentID(int depId) {
        List<CompanyUserInfo> userInfo = new ArrayList<>();
        if (companyUserData != null) {
            for (CompanyUserInfo info : companyUserData) {
                if (info.getDepId() == depId) {
                    userInfo.add(info);
                }
            }
        }
        return userInfo;
    }

    public boolean isCollected(long userId) {
        if (collectionUserData != null) {
            for (CompanyUserInfo info : collectionUserData) {
                if (userId == info.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first directory user with this id, or null. The local user is not found once
     * addCompanyUserData has removed it.
     */
    public CompanyUserInfo queryUserByID(long userId) {
        if (companyUserData != null) {
            for (CompanyUserInfo info : companyUserData) {
                if (info.getUserId() == userId) {
                    return info;
                }
            }
        }
        return null;
    }

    public Map<Integer, Integer> getDepUserNumber() {
        return depUserNumber;
    }

    /**
     * Empties the lists but keeps the same objects, and localUser is left as it is. groupData is
     * the list passed to setGroupData, so the caller's list is cleared too.
     */
    public void release() {
        subDepartments = null;
        selectState = false;

        if (companyUserData != null) {
            companyUserData.clear();
        }
        if (groupData != null) {
            groupData.clear();
        }
        if (selectUserData != null) {
            selectUserData.clear();
        }
        if (collectionUserData != null) {
            collectionUserData.clear();
        }
        if (depUserNumber != null) {
            depUserNumber.clear();
        }
    }
}
