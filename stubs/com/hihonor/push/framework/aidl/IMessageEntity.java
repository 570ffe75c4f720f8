package com.hihonor.push.framework.aidl;

/** Stand-in for the Honor push SDK (not served, a push service): the body of a request to the push service. */
public interface IMessageEntity {
}
