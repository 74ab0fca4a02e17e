/*
 * Checks that DefaultAsyncDispatcher, once given classes through register, sends each
 * process(invokeId, serial, session, cmd) to the method whose @AsyncProcess invokeId matches. It
 * also checks that register refuses a class with no annotated method taking (int, Session,
 * SessionCmd). The nested handler classes append to the static calls list, which the dispatch test
 * clears first and then compares in order.
 */
package com.xy.net.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

public class DefaultAsyncDispatcherTest {

	/**
	 * Static because the handler instances are created by the dispatcher, so the test has no
	 * reference to them.
	 */
	static final List<String> calls = new ArrayList<String>();

	public static class WithParam {
		Object param;

		/**
		 * The second argument of register reaches this setter, as the "P" in "first 5 P 99" shows;
		 * WithoutParam has no setter and is registered with null.
		 */
		public void setParam(Object param) {
			this.param = param;
		}

		@AsyncProcess(invokeId = 11)
		public void first(int serial, Session session, SessionCmd cmd) {
			calls.add("first " + serial + " " + param + " " + cmd.readInt());
		}

		@AsyncProcess(invokeId = 12)
		public void second(int serial, Session session, SessionCmd cmd) {
			calls.add("second " + serial + " " + param);
		}
	}

	public static class WithoutParam {
		@AsyncProcess(invokeId = 21)
		public void only(int serial, Session session, SessionCmd cmd) {
			calls.add("only " + serial);
		}
	}

	public static class BadSignature {
		@AsyncProcess(invokeId = 31)
		public void wrong(int serial, Session session) {
		}
	}

	public static class NoAnnotatedMethod {
		public void plain(int serial, Session session, SessionCmd cmd) {
		}
	}

	@Test
	public void registeredClassesDispatchByInvokeId() throws Exception {
		calls.clear();
		DefaultAsyncDispatcher dispatcher = new DefaultAsyncDispatcher();
		dispatcher.register(WithParam.class, "P");
		dispatcher.register(WithoutParam.class, null);
		// The second constructor argument becomes the serial that the handler receives: 5 here
		// yields "first 5".
		SessionCmd cmd = new SessionCmd(2, 5);
		cmd.writeInt(99);
		dispatcher.process(11, 0, null, cmd);
		dispatcher.process(12, 0, null, new SessionCmd(2, 6));
		dispatcher.process(21, 0, null, new SessionCmd(2, 7));
		// No method is registered under invokeId 99, so this call adds no entry and throws
		// nothing.
		dispatcher.process(99, 0, null, new SessionCmd(2, 8));
		assertEquals("[first 5 P 99, second 6 P, only 7]", calls.toString());
	}

	@Test
	public void classesWithoutAValidMethodAreRefused() {
		// BadSignature's method lacks the SessionCmd parameter and NoAnnotatedMethod has no
		// annotation; register must throw RegisterAsyncProcessorException for each.
		for (Class<?> klass : new Class<?>[] { BadSignature.class, NoAnnotatedMethod.class }) {
			try {
				new DefaultAsyncDispatcher().register(klass, null);
				fail(klass.getName());
			} catch (RegisterAsyncProcessorException e) {
			}
		}
	}
}
