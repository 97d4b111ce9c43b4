/*
 * Event bus keyed by exact event class. Each register call adds a new PublishSubject to that
 * class's list and returns it; post hands the object to every subject under its runtime class, so
 * subclass events never reach superclass listeners. unregister removes one subject and drops the
 * empty list.
 */
package com.yc.framework.android.component.event;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于rxjava实现的EventBus
 * 支持发送any类型,用class来区分类型
 */
public class RxBusUtil {

	/**
	 * Volatile backing field for the double-checked lock in getInstance.
	 */
	private volatile static RxBusUtil sInstance;

	private RxBusUtil() {
	}

	private ConcurrentHashMap<Object, List<Subject>> mapSubject = new ConcurrentHashMap<>();

	public static RxBusUtil getInstance() {
		if (null == sInstance) {
			synchronized (RxBusUtil.class) {
				if (null == sInstance) {
					sInstance = new RxBusUtil();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 注册事件
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Observable<T> register(@NonNull Class<T> tag) {

		// The method is synchronized so the get-then-put of a new list cannot race with unregister
		// removing it.
		List<Subject> subjectList = mapSubject.get(tag);
		if (null == subjectList) {
			subjectList = new CopyOnWriteArrayList<>();
			mapSubject.put(tag, subjectList);
		}

		Subject<T> subject = PublishSubject.create();
		subjectList.add(subject);
		return subject;
	}

	/**
	 * 注销事件
	 */
	public synchronized <T> void unregister(@NonNull Class<T> tag, @NonNull Observable observable) {
		List<Subject> subjects = mapSubject.get(tag);
		if (null != subjects) {
			// Removal matches by equality, so pass the exact Observable returned by register, not
			// one derived through operators.
			subjects.remove(observable);
			if (subjects.isEmpty()) {
				mapSubject.remove(tag);
			}
		}
	}

	/**
	 * 发送事件
	 */
	public void post(@NonNull Object o) {
		// Unlocked; the CopyOnWriteArrayList lets this loop run while other threads register or
		// unregister.
		List<Subject> subjectList = mapSubject.get(o.getClass());
		if (null == subjectList || subjectList.isEmpty()) {
			return;
		}
		for (Subject subject : subjectList) {
			subject.onNext(o);
		}
	}

	/**
	 * Subjects already handed out are not completed; they simply stop receiving posts.
	 */
	public void clear() {
		if (!mapSubject.isEmpty()) {
			mapSubject.clear();
		}
	}
}
