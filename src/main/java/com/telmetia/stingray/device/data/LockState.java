/*
 * Pairs each lock screen state with an int code that getVal returns and getState maps back to a
 * state.
 */
package com.telmetia.stingray.device.data;

public enum LockState {
    List(0),
    Exist(1),
    Control(2),
    Edit(3),
    HolidayList(4),
    UserPending(5),
    UserSingle(6),
    UserMulti(7),
    New(8),
    GroupPending(9),
    GroupSingle(10),
    GroupMulti(11),
    AutoUnlockList(13),
    Audit(14),
    Advanced(15);

    public int stateVal;

    LockState(int stateVal) {
        this.stateVal = stateVal;
    }


    /**
     * Only codes 1, 2, 3, 6, 7, 8, 14 and 15 map to their own state; every other code becomes
     * List, so getState(HolidayList.getVal()) returns List.
     */
    public static LockState getState(int stateVal) {
        switch (stateVal) {
            case 1: return Exist;
            case 2: return Control;
            case 3: return Edit;
            case 6: return UserSingle;
            case 7: return UserMulti;
            case 8: return New;
            case 14: return Audit;
            case 15: return Advanced;

            default: return List;
        }
    }

    public int getVal() {
        return stateVal;
    }
}
