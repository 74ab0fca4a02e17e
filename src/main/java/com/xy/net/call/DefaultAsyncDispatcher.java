/*
 * Routes requests by invoke id to AsyncProcessor instances. Besides direct registration,
 * register(Class, Object) takes a class whose @AsyncProcess methods have the (int, Session,
 * SessionCmd) form, has javassist generate a subclass whose process switches on invoke id to call
 * them, and registers one instance of it under every annotated id.
 */
package com.xy.net.call;

import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;

public class DefaultAsyncDispatcher implements AsyncProcessor {

	/**
	 * Keyed by invoke id; registering an id again replaces the earlier processor.
	 */
	private TIntObjectHashMap<AsyncProcessor> processors;
	
	/**
	 * Counter appended to generated class names so that registering the same class twice defines
	 * two distinct classes.
	 */
	private static final AtomicInteger builds = new AtomicInteger();
	
	public DefaultAsyncDispatcher() {
		processors = new TIntObjectHashMap<AsyncProcessor>();
	}
	
	public void register(int invokeId, AsyncProcessor processor) {
		processors.put(invokeId, processor);
	}
	
	public void register(Class<?> klass, Object param) throws RegisterAsyncProcessorException {
		Method[] methods = klass.getDeclaredMethods();
		
		List<Method> proMethods = new ArrayList<Method>();
		List<AsyncProcess> asyncProcesses = new ArrayList<AsyncProcess>();
		
		for(Method method : methods) {
			AsyncProcess ann = method.getAnnotation(AsyncProcess.class);
			if(ann != null) {
				// Any annotated method with the wrong signature aborts the whole registration
				// before anything is generated or registered.
				if(!checkMethodDeclaration(method)) {
					throw new RegisterAsyncProcessorException();
				}
				
				proMethods.add(method);
				asyncProcesses.add(ann);
			}
		}
		
		if(proMethods.size() == 0) {
			throw new RegisterAsyncProcessorException();
		}
		
		AsyncProcessor processor = buildAsyncProcessor(klass, proMethods, asyncProcesses, param);
		
		for(int i = 0; i < asyncProcesses.size(); ++ i) {
			AsyncProcess ann = asyncProcesses.get(i);
			this.register(ann.invokeId(), processor);
		}
	}
	
	private AsyncProcessor buildAsyncProcessor(Class<?> klass, List<Method> methods, List<AsyncProcess> anns, Object param) 
		throws RegisterAsyncProcessorException {
		ClassPool pool = ClassPool.getDefault();
		try {
			// generated processor class: subclass of klass named klass name + "$123$" + a number
			// that each build takes anew, its process() switches on invokeId and calls the
			// annotated methods
			CtClass ctClass = pool.makeClass(klass.getName() + "$123$" + builds.incrementAndGet());
			CtClass superClass = pool.get(klass.getName());
			ctClass.setSuperclass(superClass);
			
			CtClass asyncProcessorInterface = pool.get(AsyncProcessor.class.getName());
			ctClass.addInterface(asyncProcessorInterface);
			
			StringBuilder sb = new StringBuilder();
			// Generated source; javassist's $1 to $4 name the parameters, so $2, $3, $4 pass
			// serial, session and cmd, and invokeId is only switched on.
			sb.append("public void process(int invokeId, int serial, com.xy.net.tcp.Session session, com.xy.net.tcp.SessionCmd cmd) {");
			sb.append("switch(invokeId) {");
			for(int i = 0; i < methods.size(); ++ i) {
				Method method = methods.get(i);
				AsyncProcess ann = anns.get(i);
				short invokeId = ann.invokeId();
				sb.append("case ").append(invokeId).append(":");
				sb.append(method.getName()).append("($2, $3, $4);");
				sb.append("break;");
			}
			sb.append("}");
			sb.append("}");
			
			CtMethod ctMethod = CtNewMethod.make(sb.toString(), ctClass);
			ctClass.addMethod(ctMethod);
			
			Class<?> newClass = ctClass.toClass(klass);
			// newInstance needs the generated class to have an accessible no-argument constructor.
			AsyncProcessor ret = (AsyncProcessor)newClass.newInstance();
			
			// find setParam(Object) method and invoke it; the method is optional
			Method setParamMethod = null;
			try {
				// getMethod also finds a public setParam inherited from klass, which receives the
				// param passed to register.
				setParamMethod = newClass.getMethod("setParam", new Class<?>[] { Object.class });
			} catch (NoSuchMethodException e) {
			}
			if(setParamMethod != null) {
				setParamMethod.invoke(ret, param);
			}
			return ret;
		} catch (Exception e) {
			// Javassist and reflection failures are wrapped here, so register reports one checked
			// exception type.
			throw new RegisterAsyncProcessorException(e);
		}
	}
	
	
	/**
	 * 方法原型：
	 * method(int serial, Session session, SessionCmd cmd)
	 * */
	private boolean checkMethodDeclaration(Method method) {
		// Parameter types must match exactly; subclasses of Session or SessionCmd do not pass.
		Class<?>[] types = method.getParameterTypes();
		if(types.length != 3) {
			return false;
		}
		return types[0] == int.class
			&& types[1] == Session.class
			&& types[2] == SessionCmd.class;
			
	}

	@Override
	public void process(int invokeId, int serial, Session session, SessionCmd cmd) {
		AsyncProcessor processor = processors.get(invokeId);
		if(processor != null) {
			// The serial handed on is the one stored in cmd, not the serial argument.
			processor.process(invokeId, cmd.getSerial(), session, cmd);
		}
	}

}
