/*
 * Empty request for the message list; only BaseReq's content gets sent.
 */
package com.misaren.mobielibrary.action.message.req;

import com.misaren.mobielibrary.action.BaseReq;

public class QueryMessageListReq extends BaseReq {

}
