/*
 * Reply to addMessage carrying only BaseResp's result code and description.
 */
package com.misaren.mobielibrary.action.message.resp;

import com.misaren.mobielibrary.action.BaseResp;

public class AddMessageResp extends BaseResp {

}
