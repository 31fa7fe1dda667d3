package com.dalrevex.sdk.common.interfaces;

import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionUser;

/**
 * Account events that the SDK reports on its own.
 */
public interface UnionListener {

    void logoutEvent();

    void cancellationAccountEvent(None none);

    void switchAccountEvent(UnionUser user);

    void bindAccountEvent(UnionUser user);
}
