package com.belbenex.yojagr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecretTest {

	/** libsecret 的签名：同参同签，异参异签，32 位小写 16 进制 */
	@Test
	public void nativeSignatureDependsOnArguments() {
		Secret secret = Secret.getInstance(RuntimeEnvironment.getApplication());
		String sig = secret.vcode3("13800000000", "pw", "5");
		assertTrue(sig, sig.matches("[0-9a-f]{32}"));
		assertEquals(sig, secret.vcode3("13800000000", "pw", "5"));
		assertNotEquals(sig, secret.vcode3("13800000001", "pw", "5"));
		assertNotEquals(secret.encodePassword("pw1"), secret.encodePassword("pw2"));
	}
}
