package com.wellebex.gxqrmyy.activity.user;

import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.manager.UserManager;

import org.junit.Test;

import static org.junit.Assert.*;

public class AccountTest extends JobSupport {
	@Test
	public void signInStoresTheUserAndClosesTheScreen() throws Exception {
		MainActivity main = home();
		UserSigninActivity s = signIn(main);
		assertTrue(toast(), s.isFinishing());
		assertTrue(UserManager.isSignin(main));
	}
}
