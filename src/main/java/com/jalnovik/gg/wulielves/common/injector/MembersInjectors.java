/*
 * Static helpers around Dagger's MembersInjector; the private constructor keeps the class from
 * being instantiated.
 */
package com.jalnovik.gg.wulielves.common.injector;

import dagger.MembersInjector;

/**
 * Helpers for the hand-written factories: a do-nothing injector, and inject-then-return.
 */
public final class MembersInjectors {

  private MembersInjectors() {
  }

  public static <T> T injectMembers(MembersInjector<T> membersInjector, T instance) {
    // Injection finishes before the return, so the caller gets an instance whose members are
    // already set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> noOp() {
    // One shared enum instance serves every type; the unchecked cast holds because injectMembers
    // ignores its argument.
    return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
  }

  private enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
    }
  }
}
