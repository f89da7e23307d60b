// Stand-in for the sign-in service: EventBus event posted when the signed-in user changes (login, logout, VIP).
package com.bz.ziti.diy.loginAndVip.model;

public class UserEvent {
}
