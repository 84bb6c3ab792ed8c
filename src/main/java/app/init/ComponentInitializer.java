/*
 * Builds startup components once each, in dependency order. discover() collects ComponentRegistrar
 * classes from Bundle keys and passes each to initialize(). initialize() instantiates the
 * registrar, first initializes every class its dependencies() lists, then caches the create()
 * result for that class. getInstance() hands out one shared instance. A pending set passed through
 * the recursive calls detects cycles. Both public methods lock the same object, so the nested
 * initialize() calls re-enter a lock they already hold.
 */
package app.init;

import errors.InitializationException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceUtils;

import org.garvitia.mobile.R;

/**
 * 컴포넌트 초기화기.
 * 
 * - 번들에서 값이 지정 문자열 리소스와 같은 키를 클래스 이름으로 읽어 등록합니다.
 * - 의존 컴포넌트를 먼저 초기화하고, 순환 의존이 있으면 예외를 던집니다.
 * - 생성된 결과는 클래스별로 한 번만 만들어 보관합니다.
 */
public final class ComponentInitializer {
    public static final Object lock = new Object();
    public final Context appContext;

    public final HashSet discoveredClasses;
    public final HashMap initialized;
    public static volatile ComponentInitializer instance;

    public ComponentInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.discoveredClasses = new HashSet();
        this.initialized = new HashMap();
    }

    public static ComponentInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Only the first call's context is used; later calls return the stored
                    // instance and ignore their argument.
                    instance = new ComponentInitializer(context);
                }
            }
        }
        return instance;
    }

    public final synchronized void discover(Bundle bundle) {
        // 초기화 대상 항목을 표시하는 문자열 리소스
        final String discoverName = this.appContext.getString(R.string.androidx_startup);
        if (bundle == null) {
            return;
        }
        try {
            // Fresh for each discover() call; initialize() adds a class before visiting its
            // dependencies and removes it after create() returns.
            HashSet pending = new HashSet();
            Iterator keyIter = bundle.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = (String) keyIter.next();
                if (discoverName.equals(bundle.getString(key, (String) null))) {
                    // A key is loaded as a class name; an unknown one aborts the whole call with
                    // InitializationException.
                    Class discoveredClass = Class.forName(key);
                    if (ComponentRegistrar.class.isAssignableFrom(discoveredClass)) {
                        discoveredClasses.add(discoveredClass);
                    }
                }
            }
            // Walks the whole field, so classes from earlier discover() calls are visited again;
            // already initialized ones just return their cached result.
            Iterator discoveredIter = discoveredClasses.iterator();
            while (discoveredIter.hasNext()) {
                initialize((Class) discoveredIter.next(), pending);
            }
        } catch (ClassNotFoundException cause) {
            throw new InitializationException(cause);
        }
    }

    public final synchronized Object initialize(Class component, HashSet pending) {
            boolean tracing = TraceUtils.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(TraceUtils.sectionName(component.getSimpleName()));
            }
            // Example: A lists B and B lists A. initialize(A) marks A pending and recurses into B,
            // which recurses into A and lands here. Because B's call sits inside its own try, the
            // caller receives this wrapped in InitializationException.
            if (pending.contains(component)) {
                throw new IllegalStateException(
                    "Cannot initialize " + component.getName() + ". Cycle detected.");
            }
            if (!
                    initialized.containsKey(component)) {
                pending.add(component);
                try {
                    ComponentRegistrar registrar = (ComponentRegistrar) component
                        .getDeclaredConstructor().newInstance();
                    List deps = registrar.dependencies();
                    if (!deps.isEmpty()) {
                        Iterator depIter = deps.iterator();
                        while (depIter.hasNext()) {
                            Class depClass = (Class) depIter.next();
                            if (!
                                        initialized.containsKey(depClass)) {
                                initialize(
                                    depClass, pending
                                );
                            }
                        }
                    }
                    Object created = registrar.create(this.appContext);
                    // The class is cached only after create() succeeds; any failure above is
                    // rethrown wrapped and leaves nothing cached.
                    pending.remove(component);
                    initialized.put(component, created);
                } catch (Throwable cause) {
                    throw new InitializationException(cause);
                }
            }
            return initialized.get(component);
        } finally {
            Trace.endSection();
        }
    }
}
