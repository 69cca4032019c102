// Stand-in for the QQ SDK's token holder (com.tencent.connect.auth.QQToken): what
// Tencent.getQQToken hands to UserInfo in hd/TencentLogin.
package com.tencent.connect.auth;

public class QQToken {
}
