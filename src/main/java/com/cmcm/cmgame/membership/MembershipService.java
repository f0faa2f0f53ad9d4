/*
 * The single operation that asks the server again for the user's membership.
 */
package com.cmcm.cmgame.membership;

public interface MembershipService {
    void refreshMembership();
}
