/*
 * Adds no fields; the caller reads only the inherited code and description.
 */
package com.misaren.mobielibrary.action.yuyue.resp;

import com.misaren.mobielibrary.action.BaseResp;

public class CancelYuyueResp extends BaseResp {
}
