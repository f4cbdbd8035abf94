/*
 * A single-method hook that takes the same FilterResult wrapper ProcessCallback receives.
 */
package cn.net.normezo.casket.filter.callback;

import cn.net.normezo.casket.filter.result.FilterResult;

/** Told by FilterUtils when a filter's picture is made (on the main thread). */
public interface ResultCallback {
    void onResult(FilterResult filterResult);
}
