/*
 * Implementations must not touch views directly, because ImageProcess calls onProcess from a
 * thread it starts itself.
 */
package cn.net.normezo.casket.filter.callback;

import cn.net.normezo.casket.filter.result.FilterResult;

/** Told by an ImageProcess when its picture is made (on the worker thread). */
public interface ProcessCallback {
    void onProcess(FilterResult filterResult);
}
