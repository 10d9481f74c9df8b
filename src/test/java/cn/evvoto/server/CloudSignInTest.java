package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;

import com.welderen.checker.CMd5Checker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

/** Registration by SMS code and sign-in through Synchronizer, as RegistryActivity and LoginActivity call it. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {
	CloudApiServer cloud;

	@After
	public void tearDown() throws Exception {
		CloudSession.stop(cloud);
	}

	@Test
	public void registrationBySmsCodeThenSignInOnlyWhenPaid() throws Exception {
		cloud = CloudSession.start();
		String phone = CloudSession.PHONE, md5 = CMd5Checker.getStringMD5(CloudSession.PASS);
		assertEquals(11, Synchronizer.findPwd(phone));
		assertEquals(0, Synchronizer.sendRegSms(phone));
		String wrong = "0000".equals(cloud.smsCode(phone)) ? "0001" : "0000";
		assertFalse(Synchronizer.registry_standard(phone, md5, wrong, "", 0));
		assertTrue(Synchronizer.registry_standard(phone, md5, cloud.smsCode(phone), "", 0));
		assertEquals(4, Synchronizer.sendRegSms(phone));

		assertEquals(11, CloudSession.login(phone, "wrong!"));
		assertEquals(-16, CloudSession.login(phone, CloudSession.PASS));
		assertFalse(CheckSumFactory.isUserLogin());

		cloud.setPaid(phone, 30);
		assertEquals(0, CloudSession.login(phone, CloudSession.PASS));
		assertTrue(CheckSumFactory.isUserLogin());
		assertEquals(CheckSumFactory.getCompanyId(), CheckSumFactory.getWorkerId());
		assertNotEquals(0, LocalCacher.getCurrentMallId());
		assertFalse(CheckSumFactory.isSaleAnalysis());
		// after a restart the kept session signs the calls
		Synchronizer.__token = null;
		assertNotNull(Synchronizer.get_all_capitalchangelist());

		cloud.setModules(phone, CloudApiServer.SALE_ANALYSIS);
		assertEquals(0, CloudSession.login(phone, CloudSession.PASS));
		assertTrue(CheckSumFactory.isSaleAnalysis());
		assertFalse(CheckSumFactory.isLibraryManagement());
	}
}
