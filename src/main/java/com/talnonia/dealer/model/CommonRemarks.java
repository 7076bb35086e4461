package com.talnonia.dealer.model;

import java.util.List;

/**
 * Groups CommonRemark entries into pstypeAnList, pstypeOtherList and pstypeWeiList. Getters return
 * the lists as stored, each null when that group is absent.
 */
public class CommonRemarks {
    private List<CommonRemark> pstypeAnList;
    private List<CommonRemark> pstypeOtherList;
    private List<CommonRemark> pstypeWeiList;

    public List<CommonRemark> getPstypeAnList() {
        return pstypeAnList;
    }

    public List<CommonRemark> getPstypeOtherList() {
        return pstypeOtherList;
    }

    public List<CommonRemark> getPstypeWeiList() {
        return pstypeWeiList;
    }
}
