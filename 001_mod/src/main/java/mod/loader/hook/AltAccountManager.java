package mod.loader.hook;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.melvabex.sandbox.s.acc.AccountWrapper;
import java.util.Map;

/**
 * Binder interface of the sandbox's account service (AltAccountManagerService), handed to guests as
 * AltClientConfig.jobService. The first argument of each call is the guest's virtual user.
 */
public interface AltAccountManager extends IInterface {
    void getAccountsByTypeAndFeatures(int userId, IAccountManagerResponse response, String type, String[] features) throws RemoteException;

    Map getAccountMapping(int userId, String targetPackage, String accountType) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;

    void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;

    AccountWrapper[] getAccountsByType(int userId, String type) throws RemoteException;

    String getPassword(int userId, Account account) throws RemoteException;

    AuthenticatorDescription[] getAuthenticatorTypes2(int userId) throws RemoteException;

    void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    boolean isAccountTypeSupported(int userId, String type) throws RemoteException;

    void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectsActivityLaunch, Bundle options) throws RemoteException;

    String getPreviousName(int userId, Account account) throws RemoteException;

    void getAuthTokenWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectsActivityLaunch, Bundle loginOptions) throws RemoteException;

    void updateCredentials(int userId, IAccountManagerResponse response, Account account, Bundle extras, boolean expectsActivityLaunch) throws RemoteException;

    boolean setAccountVisibility(int userId, Account account, String targetPackage, int visibility) throws RemoteException;

    String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    int getAccountVisibility(int userId, Account account, String targetPackage) throws RemoteException;

    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    void setPassword(int userId, Account account, String password) throws RemoteException;

    Account[] getAccounts(int userId, String type) throws RemoteException;

    void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectsActivityLaunch) throws RemoteException;

    void clearPassword(int userId, Account account) throws RemoteException;

    void invalidateAuthToken(int userId, String accountType, String tokenValue) throws RemoteException;

    void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectsActivityLaunch) throws RemoteException;

    Map getAllUserData(int userId, Account account) throws RemoteException;

    void setAccountUserData(int userId, Account account, String key, String value) throws RemoteException;

    boolean hasPassword(int userId, Account account) throws RemoteException;

    boolean addAccountWithUserData(int userId, Account account, String password, Bundle userdata, Map visibility) throws RemoteException;

    String blockingGetAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    void confirmCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectsActivityLaunch, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements AltAccountManager {
        private static final String DESCRIPTOR = "mod.loader.hook.IAltAccountManager";
        static final int TRANSACTION_getAccountsByTypeAndFeatures = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAccountMapping = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeAccountExplicitly = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_hasFeatures = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAccountsByType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getAuthenticatorTypes2 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAuthToken = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setUserData = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isAccountTypeSupported = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAuthTokenLabel = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getPreviousName = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getAuthTokenWithOptions = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_updateCredentials = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setAccountVisibility = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_peekAuthToken = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getAccountVisibility = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_addAccountExplicitly = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setPassword = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_clearPassword = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_invalidateAuthToken = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_editProperties = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getAllUserData = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setAccountUserData = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_hasPassword = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_addAccountWithUserData = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_blockingGetAuthToken = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_confirmCredentials = IBinder.FIRST_CALL_TRANSACTION + 30;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AltAccountManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AltAccountManager) {
                return (AltAccountManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getAccountsByTypeAndFeatures: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    String type = data.readString();
                    String[] features = data.createStringArray();
                    getAccountsByTypeAndFeatures(userId, response, type, features);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccountMapping: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    String targetPackage = data.readString();
                    String accountType = data.readString();
                    Map result = getAccountMapping(userId, targetPackage, accountType);
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_removeAccountExplicitly: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    boolean result = removeAccountExplicitly(userId, account);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasFeatures: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String[] features = data.createStringArray();
                    hasFeatures(userId, response, account, features);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccountsByType: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    String type = data.readString();
                    AccountWrapper[] result = getAccountsByType(userId, type);
                    reply.writeNoException();
                    reply.writeTypedArray(result, 0);
                    return true;
                }
                case TRANSACTION_getPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String result = getPassword(userId, account);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAuthenticatorTypes2: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    AuthenticatorDescription[] result = getAuthenticatorTypes2(userId);
                    reply.writeNoException();
                    reply.writeTypedArray(result, 0);
                    return true;
                }
                case TRANSACTION_getAuthToken: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authTokenType = data.readString();
                    getAuthToken(userId, response, account, authTokenType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String key = data.readString();
                    String value = data.readString();
                    setUserData(userId, account, key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAccountTypeSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    String type = data.readString();
                    boolean result = isAccountTypeSupported(userId, type);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAuthTokenLabel: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    String accountType = data.readString();
                    String authTokenType = data.readString();
                    getAuthTokenLabel(userId, response, accountType, authTokenType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    String accountType = data.readString();
                    String authTokenType = data.readString();
                    String[] requiredFeatures = data.createStringArray();
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    addAccount(userId, response, accountType, authTokenType, requiredFeatures, expectsActivityLaunch, options);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPreviousName: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String result = getPreviousName(userId, account);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAuthTokenWithOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authTokenType = data.readString();
                    boolean notifyOnAuthFailure = data.readInt() != 0;
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    Bundle loginOptions = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    getAuthTokenWithOptions(userId, response, account, authTokenType, notifyOnAuthFailure, expectsActivityLaunch, loginOptions);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateCredentials: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    updateCredentials(userId, response, account, extras, expectsActivityLaunch);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAccountVisibility: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String targetPackage = data.readString();
                    int visibility = data.readInt();
                    boolean result = setAccountVisibility(userId, account, targetPackage, visibility);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_peekAuthToken: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authTokenType = data.readString();
                    String result = peekAuthToken(userId, account, authTokenType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAccountVisibility: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String targetPackage = data.readString();
                    int result = getAccountVisibility(userId, account, targetPackage);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addAccountExplicitly: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String password = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = addAccountExplicitly(userId, account, password, extras);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String password = data.readString();
                    setPassword(userId, account, password);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccounts: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    String type = data.readString();
                    Account[] result = getAccounts(userId, type);
                    reply.writeNoException();
                    reply.writeTypedArray(result, 0);
                    return true;
                }
                case TRANSACTION_removeAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    removeAccount(userId, response, account, expectsActivityLaunch);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    clearPassword(userId, account);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_invalidateAuthToken: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    String accountType = data.readString();
                    String tokenValue = data.readString();
                    invalidateAuthToken(userId, accountType, tokenValue);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_editProperties: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    String accountType = data.readString();
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    editProperties(userId, response, accountType, expectsActivityLaunch);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    Map result = getAllUserData(userId, account);
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_setAccountUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String key = data.readString();
                    String value = data.readString();
                    setAccountUserData(userId, account, key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    boolean result = hasPassword(userId, account);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAccountWithUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String password = data.readString();
                    Bundle userdata = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Map visibility = data.readHashMap(getClass().getClassLoader());
                    boolean result = addAccountWithUserData(userId, account, password, userdata, visibility);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_blockingGetAuthToken: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authTokenType = data.readString();
                    String result = blockingGetAuthToken(userId, account, authTokenType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_confirmCredentials: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authTokenType = data.readString();
                    boolean expectsActivityLaunch = data.readInt() != 0;
                    Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    confirmCredentials(userId, response, account, authTokenType, expectsActivityLaunch, options);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AltAccountManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAccountsByTypeAndFeatures(int userId, IAccountManagerResponse response, String type, String[] features) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeString(type);
                    data.writeStringArray(features);
                    mRemote.transact(TRANSACTION_getAccountsByTypeAndFeatures, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getAccountMapping(int userId, String targetPackage, String accountType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeString(targetPackage);
                    data.writeString(accountType);
                    mRemote.transact(TRANSACTION_getAccountMapping, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(Proxy.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAccountExplicitly(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_removeAccountExplicitly, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStringArray(features);
                    mRemote.transact(TRANSACTION_hasFeatures, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AccountWrapper[] getAccountsByType(int userId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeString(type);
                    mRemote.transact(TRANSACTION_getAccountsByType, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(AccountWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPassword(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getPassword, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AuthenticatorDescription[] getAuthenticatorTypes2(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getAuthenticatorTypes2, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(AuthenticatorDescription.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    mRemote.transact(TRANSACTION_getAuthToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUserData(int userId, Account account, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(key);
                    data.writeString(value);
                    mRemote.transact(TRANSACTION_setUserData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAccountTypeSupported(int userId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeString(type);
                    mRemote.transact(TRANSACTION_isAccountTypeSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    mRemote.transact(TRANSACTION_getAuthTokenLabel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectsActivityLaunch, Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    data.writeStringArray(requiredFeatures);
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_addAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPreviousName(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getPreviousName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAuthTokenWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectsActivityLaunch, Bundle loginOptions) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    data.writeInt(notifyOnAuthFailure ? 1 : 0);
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    if (loginOptions != null) {
                        data.writeInt(1);
                        loginOptions.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getAuthTokenWithOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateCredentials(int userId, IAccountManagerResponse response, Account account, Bundle extras, boolean expectsActivityLaunch) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    mRemote.transact(TRANSACTION_updateCredentials, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAccountVisibility(int userId, Account account, String targetPackage, int visibility) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(targetPackage);
                    data.writeInt(visibility);
                    mRemote.transact(TRANSACTION_setAccountVisibility, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    mRemote.transact(TRANSACTION_peekAuthToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAccountVisibility(int userId, Account account, String targetPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(targetPackage);
                    mRemote.transact(TRANSACTION_getAccountVisibility, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(password);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_addAccountExplicitly, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPassword(int userId, Account account, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(password);
                    mRemote.transact(TRANSACTION_setPassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Account[] getAccounts(int userId, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeString(type);
                    mRemote.transact(TRANSACTION_getAccounts, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(Account.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectsActivityLaunch) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    mRemote.transact(TRANSACTION_removeAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearPassword(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_clearPassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void invalidateAuthToken(int userId, String accountType, String tokenValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeString(accountType);
                    data.writeString(tokenValue);
                    mRemote.transact(TRANSACTION_invalidateAuthToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectsActivityLaunch) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeString(accountType);
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    mRemote.transact(TRANSACTION_editProperties, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getAllUserData(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getAllUserData, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(Proxy.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAccountUserData(int userId, Account account, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(key);
                    data.writeString(value);
                    mRemote.transact(TRANSACTION_setAccountUserData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasPassword(int userId, Account account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_hasPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAccountWithUserData(int userId, Account account, String password, Bundle userdata, Map visibility) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(password);
                    if (userdata != null) {
                        data.writeInt(1);
                        userdata.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeMap(visibility);
                    mRemote.transact(TRANSACTION_addAccountWithUserData, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String blockingGetAuthToken(int userId, Account account, String authTokenType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    mRemote.transact(TRANSACTION_blockingGetAuthToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void confirmCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectsActivityLaunch, Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    data.writeInt(expectsActivityLaunch ? 1 : 0);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_confirmCredentials, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
