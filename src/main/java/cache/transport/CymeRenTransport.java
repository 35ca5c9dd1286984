package cache.transport;


import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TWPProtocolException;

import app.connection.ClientConnection;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.DeviceUtil;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceFilter;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription2;
import cymeren.platform.PlatformManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class CymeRenTransport extends DelegateTransport {
   private static java.util.Random random;
   protected Object authToken;
   protected boolean appConnection;
   protected String appConnInfo;
   protected TTransport associatedTransport;
   protected String localPubKey;
   protected String remotePubKey;
   protected AtomicBoolean opened = new AtomicBoolean();
   private int serverReadTimeout = -1;
   private final Object writeLock = new Object();
   protected String associatedTransId;
   protected ServiceDescription2 service;
   protected String protocolName;
   protected TProtocol protocol;
   protected Device device;
   protected String cliAppId;
   protected Device remoteDevice;
   protected boolean isClient;
   protected String channel;
   protected boolean firstRead;
   protected boolean responsePending;
   protected Map headers;
   protected StringBuilder requestBuilder;
   protected int responseCode;
   protected boolean headersMutable;
   protected byte[] writeBuffer;
   protected int writeBufferLen;
   protected String connectionId;
   protected String serviceHash;
   protected int connectionVersion;
   protected String connectionMetadata;
   protected String accountHint;
   protected String amznDeviceType;
   protected int serviceState;
   protected Device assembledDevice;

   public CymeRenTransport(TTransport transport, String associatedTransId, ServiceDescription2 service, Device device, Device remoteDevice, String channel, String protocolName, String serviceHash, int connectionVersion, String connectionMetadata, String accountHint, String amznDeviceType) {
      this(transport, associatedTransId, service, device, remoteDevice, true, null, null, channel, protocolName, false, serviceHash, connectionVersion, connectionMetadata, accountHint, amznDeviceType);
   }

   protected static boolean isAuthFeatureTransport(TTransport transport) {
      Log2.debug("TCymeRenTransport", "isAuthenticationFeatureTransport - transport:" + transport);
      return false;
   }

   private String readResponseLine() throws TException {
      return CymeRenUtil.newResponseHeaderProtocol(this.delegate).readString();
   }

   private void checkEncryptionAllowed(ServiceDescription2 description) throws TTransportException {
      if (CymeRenUtil.isReliableType(description.getSecurity())) {
         throw new TTransportException("Cannot allow service requiring encryption over unsecure port.  Service:" + description.getServiceId());
      }
   }

   private void flushWriteBuffer() throws TTransportException {
      synchronized(this.writeLock) {
         int length = this.writeBufferLen;
         if (length > 0) {
            this.delegate.write(this.writeBuffer, 0, length);
            this.writeBuffer = new byte[1470];
            this.writeBufferLen = 0;
         }
      }
   }

   private void assembleDevice() {
      if (this.device.getUuid() == null) {
         throw new IllegalStateException("Cannot assemble device with a null UUID");
      } else {
         this.assembledDevice = new Device();
         this.assembledDevice.setUuid(this.device.getUuid());
         this.assembledDevice.setAccountHint(this.accountHint);
         this.assembledDevice.setFriendlyName(this.device.getFriendlyName());
         this.assembledDevice.setExtProtocolVersion(this.device.getExtProtocolVersion());
         if (StringUtils.isEmpty(this.serviceHash)) {
            Log2.debug("TCymeRenTransport", "Connection from an older device. Cannot assemble device from header");
            return;
         }

         ExternalChannel externalChannel = PlatformManager.getInstance2().getExternalChannel(this.channel);
         if (externalChannel != null) {
            Address routeAddress = externalChannel.getRouteAddress(this.connectionMetadata, this.delegate);
            Map routes = new HashMap();
            if (routeAddress != null) {
               routes.put(this.channel, routeAddress);
            }

            this.assembledDevice.setRoutes(routes);
         }

         this.assembledDevice.setDeviceType(this.getDeviceType());
         DeviceUtil.setExtendedInfoEntry(this.assembledDevice, "dev.amazon.device.type", this.amznDeviceType);
      }
   }

   private void ensureResponseRead() throws TTransportException {
      if (!this.isOpen()) {
         throw new TTransportException(TTransportException.NOT_OPEN);
      } else {
         if (this.firstRead) {
            this.firstRead = false;
            if (this.isClient) {
               this.headers = new HashMap();
               this.responseCode = this.readResponseCode(this.headers);
               Log2.info("TCymeRenTransport", "First read of Client. Resp=" + this.responseCode + ", remote?" + (this.delegate instanceof TSocket));
               if (this.responseCode != 200) {
                  throw errorForResponseCode(this.responseCode);
               }

               if (this.associatedTransId != null) {
                  String transportPort = (String)this.headers.get("x-amzn-assoc-trans-port");
                  if (!StringUtils.isEmpty(transportPort)) {
                     this.associatedTransport = TransportManager.getInstance().findAssociatedTransport(this.associatedTransId, transportPort);
                     Log2.info("TCymeRenTransport", "Response associated transport info :" + transportPort + ". Associated transport :" + this.associatedTransport);
                  }
               }

               if (this.appConnection) {
                  String connInfo = (String)this.headers.get("x-amzn-app-conn-info");
                  if (!StringUtils.isEmpty(connInfo)) {
                     this.appConnInfo = connInfo;
                     Log2.info("TCymeRenTransport", "Response got for the direct application connection: " + this.appConnInfo);
                  }
               }
            }
         }

      }
   }

   private int readResponseCode(Map responseHeaders) {
      try {
         String line;
         try {
            line = this.readResponseLine();
         } catch (TWPProtocolException e) {
            Log2.warn("TCymeRenTransport", "Failed reading response header in HTTP. First byte: " + (int)e.a);
            throw new TTransportException(e);
         } catch (WPTException e) {
            throw e;
         } catch (TTransportException e) {
            throw e;
         } catch (org.apache.thrift.TException e) {
            throw new TTransportException(e);
         }

         int code = 400;
         if (line.startsWith("HTTP/")) {
            int spaceIndex = line.indexOf(32, 5);
            if (spaceIndex != -1) {
               int codeStart = spaceIndex + 1;
               int codeEnd = codeStart;
               while (codeEnd < line.length()) {
                  char current = line.charAt(codeEnd);
                  if (current != ' ' && current != '\r' && current != '\n') {
                     ++codeEnd;
                     continue;
                  }

                  try {
                     int parsedCode = Integer.parseInt(line.substring(codeStart, codeEnd));
                     if (parsedCode == -1) {
                        Log2.warn("TCymeRenTransport", "Invalid response code in response header.");
                     } else {
                        code = parsedCode;
                     }
                  } catch (NumberFormatException e) {
                     Log2.warn("TCymeRenTransport", "Failed to parse int!! :" + line.substring(codeStart, codeEnd));
                     return 400;
                  }
                  break;
               }

               int headerStart = line.indexOf("\r\n", spaceIndex);
               if (headerStart == -1) {
                  throw new WPTException(604, "Invalid header format.");
               }

               headerStart += 2;
               this.parseHeaders(responseHeaders, headerStart, line);
               return code;
            }
         }

         return 400;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private TProtocol createProtocol(TTransport transport) {
      return this.protocolName != null && !"bp".equals(this.protocolName) ? CymeRenUtil.createProtocol(this.protocolName, transport) : CymeRenUtil.createBinaryProtocol(transport);
   }

   public static WPTException errorForResponseCode(int httpCode) {
      int errorCode;
      String message;
      if (httpCode == 400) {
         errorCode = 650;
         message = "Sever unable to parse connection request";
      } else if (httpCode == 501) {
         errorCode = 605;
         message = "Server unable to use specified connection protocols";
      } else if (httpCode == 503) {
         errorCode = 1002;
         message = "Server busy. Doesn't accept new connections";
      } else if (httpCode == 504) {
         errorCode = 1001;
         message = "WP Core busy. Doesn't accept new connections";
      } else if (httpCode == 404) {
         errorCode = 1003;
         message = "Remote service can't be found or started.";
      } else if (httpCode == 500) {
         errorCode = 1004;
         message = "Remote service internal error";
      } else if (httpCode == 401) {
         errorCode = 1005;
         message = "Remote device authentication error";
      } else if (httpCode == 505) {
         errorCode = 1008;
         message = "Caller device can't be found on remote device";
      } else if (httpCode != 506 && httpCode != 507) {
         errorCode = -1;
         message = "Unknown error returned from server";
      } else {
         errorCode = 1013;
         message = "Failed to get direct application connection";
      }

      return new WPTException(errorCode, message);
   }

   private void buildRequestHeaders() {
      this.requestBuilder = new StringBuilder();
      this.requestBuilder.append("POST /cymeren ");
      this.requestBuilder.append("HTTP/1.0");
      this.requestBuilder.append("\r\n");
      this.appendHeader(this.requestBuilder, "x-amzn-dev-uuid", this.device.getUuid());
      this.appendHeader(this.requestBuilder, "x-amzn-dev-name", this.device.getFriendlyName());
      this.appendHeader(this.requestBuilder, "x-amzn-dev-type", String.valueOf(this.device.getDeviceType()));
      this.appendHeader(this.requestBuilder, "x-amzn-dev-version", String.valueOf(this.device.getExtProtocolVersion()));
      this.appendHeader(this.requestBuilder, "x-amzn-cli-app-id", this.cliAppId);
      this.appendHeader(this.requestBuilder, "x-amzn-svc-uuid", this.service.getServiceId());
      this.appendHeader(this.requestBuilder, "x-amzn-svc-version", Short.toString(this.service.getVersion()));
      if (this.protocolName != null && !"bp".equals(this.protocolName)) {
         this.appendHeader(this.requestBuilder, "x-amzn-protocol", this.protocolName);
      }

      if (this.authToken != null && PlatformManager.getInstance2().hasFeature(SecurityModule.class)) {
         java.util.Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
         throw null;
      }

      if (!StringUtils.isEmpty(this.localPubKey) && !StringUtils.isEmpty(this.remotePubKey)) {
         this.appendHeader(this.requestBuilder, "x-amzn-loc-pub-key", this.localPubKey);
         this.appendHeader(this.requestBuilder, "x-amzn-rem-pub-key", this.remotePubKey);
      }

      if (this.channel != null) {
         this.appendHeader(this.requestBuilder, "x-amzn-channel", this.channel);
      }

      if (this.associatedTransId != null) {
         this.appendHeader(this.requestBuilder, "x-amzn-assoc-trans-id", this.associatedTransId);
      }

      this.appendHeader(this.requestBuilder, "x-amzn-connection-id", this.connectionId);
      this.appendHeader(this.requestBuilder, "x-amzn-connection-version", String.valueOf(this.connectionVersion));
      this.appendHeader(this.requestBuilder, "x-amzn-connection-metadata", this.connectionMetadata);
      this.appendHeader(this.requestBuilder, "x-amzn-svc-hash", this.serviceHash);
      this.appendHeader(this.requestBuilder, "x-amzn-account-hint", this.accountHint);
      this.appendHeader(this.requestBuilder, "x-amzn-amzn-dev-type", this.amznDeviceType);
      if (this.appConnection) {
         this.appendHeader(this.requestBuilder, "x-amzn-app-conn", (new Boolean(true)).toString());
      }

      if (this.serverReadTimeout != -1) {
         this.appendHeader(this.requestBuilder, "x-amzn-ser-read-timeout", Integer.toString(this.serverReadTimeout));
      }

      String serviceId = this.service.getServiceId();
      Device remote = this.remoteDevice;
      String remoteUuid;
      if (remote == null) {
         remoteUuid = "null";
      } else {
         remoteUuid = remote.getUuid();
      }

      Object[] logArgs = new Object[]{serviceId, this.connectionId, this.channel, remoteUuid};
      Log2.info("TCymeRenTransport", String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s on Device: %s", logArgs));
      this.requestBuilder.append("\r\n");
   }

   public void openConnection(boolean openFlag) throws TTransportException {
      try {
         if (!this.delegate.isOpen()) {
            this.delegate.open();
         }

         if (this.opened.get()) {
            return;
         }

         if (this.isClient) {
            try {
               this.writeRequestHeaders();
            } catch (WPTException e) {
               throw e;
            } catch (org.apache.thrift.TException e) {
               Log2.logException("TCymeRenTransport", "Open Failure", e);
               throw new TTransportException(e);
            }
         } else {
            try {
               this.readIncomingHeaders();
            } catch (WPTException e) {
               throw e;
            } catch (org.apache.thrift.TException e) {
               Log2.logError("TCymeRenTransport", "Server open error", e);
               throw new TTransportException(e);
            }
         }

         this.opened.set(true);
         if (this.isClient) {
            this.ensureResponseRead();
            TTransport transport = this.associatedTransport;
            if (transport != null) {
               transport.open();
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // States: 0 = before key, 1 = in key, 2 = before value, 3 = in value, 4 = waiting for end of line.
   protected void parseHeaders(Map target, int index, String text) {
      String key = null;
      int state = 0;
      int start = 0;
      char previous = '\u0000';

      for(; index < text.length(); ++index) {
         char current = text.charAt(index);
         if (state == 0) {
            if (current != ' ') {
               start = index;
               state = 1;
            }
         } else if (state == 1) {
            if (current == ':') {
               key = text.substring(start, index);
               start = -1;
               state = 2;
            }
         } else if (state == 2) {
            if (current == '\r') {
               target.put(key, "");
               state = 4;
            } else if (current != ' ') {
               start = index;
               state = 3;
            }
         } else if (state == 3) {
            if (current == '\r') {
               target.put(key, text.substring(start, index));
               state = 4;
            }
         } else if (state == 4 && current == '\n' && previous == '\r') {
            state = 0;
            start = -1;
         }

         previous = current;
      }

   }

   protected String readRequestLine() throws TException {
      return CymeRenUtil.newConnectionHeaderProtocol(this.delegate).readString();
   }

   protected void readIncomingHeaders() throws TException {
      HashMap requestHeaders = new HashMap(10);
      String request;
      try {
         request = this.readRequestLine();
         this.firstRead = false;
      } catch (TWPProtocolException e) {
         this.responseCode = 400;
         this.writeResponseHeaders();
         throw new TTransportException(e);
      } catch (TTransportException e) {
         if (e.getType() == TTransportException.END_OF_FILE) {
            throw new WPTException(699, "Remote side has terminated connection prematurely");
         }

         throw new TTransportException(e);
      } catch (org.apache.thrift.TException e) {
         throw new TTransportException(e);
      }

      int index = request.indexOf("POST /cymeren ");
      String serviceId = null;
      String deviceName = null;
      String deviceUuid = null;
      String deviceType = null;
      String deviceVersion = null;
      String channelHeader = null;
      String localKey = null;
      String appConnHeader = null;
      String remoteKey = null;
      String protocolHeader = null;
      String assocTransId = null;
      if (index != -1) {
         index += 18;
         if (index != -1) {
            int headerEnd = request.indexOf("\r\n", index);
            if (headerEnd == -1) {
               throw new WPTException(604, "Invalid header format.");
            }

            this.parseHeaders(requestHeaders, headerEnd + 2, request);
            this.connectionId = (String)requestHeaders.get("x-amzn-connection-id");
            Log2.info("TCymeRenTransport", String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s", requestHeaders.get("x-amzn-dev-uuid"), requestHeaders.get("x-amzn-svc-uuid"), this.connectionId, requestHeaders.get("x-amzn-channel")));

            try {
               this.serviceState = this.validateHeaders(requestHeaders);
            } catch (Exception e) {
               Log2.logException("TCymeRenTransport", "Exception validating headers:", e);
               this.responseCode = 401;
               this.writeResponseHeaders();
               throw e;
            }

            serviceId = (String)requestHeaders.get("x-amzn-svc-uuid");
            deviceName = (String)requestHeaders.get("x-amzn-dev-name");
            deviceUuid = (String)requestHeaders.get("x-amzn-dev-uuid");
            deviceType = (String)requestHeaders.get("x-amzn-dev-type");
            deviceVersion = (String)requestHeaders.get("x-amzn-dev-version");
            this.cliAppId = (String)requestHeaders.get("x-amzn-cli-app-id");
            channelHeader = (String)requestHeaders.get("x-amzn-channel");
            localKey = (String)requestHeaders.get("x-amzn-loc-pub-key");
            remoteKey = (String)requestHeaders.get("x-amzn-rem-pub-key");
            protocolHeader = (String)requestHeaders.get("x-amzn-protocol");
            assocTransId = (String)requestHeaders.get("x-amzn-assoc-trans-id");
            this.serviceHash = (String)requestHeaders.get("x-amzn-svc-hash");
            this.connectionMetadata = (String)requestHeaders.get("x-amzn-connection-metadata");
            this.accountHint = (String)requestHeaders.get("x-amzn-account-hint");
            this.amznDeviceType = (String)requestHeaders.get("x-amzn-amzn-dev-type");
            appConnHeader = (String)requestHeaders.get("x-amzn-app-conn");
            String versionHeader = (String)requestHeaders.get("x-amzn-connection-version");
            String readTimeoutHeader = (String)requestHeaders.get("x-amzn-ser-read-timeout");
            if (versionHeader != null) {
               try {
                  this.connectionVersion = Integer.valueOf(versionHeader);
               } catch (NumberFormatException e) {
                  Log2.warn("TCymeRenTransport", "Could not parse Connection Info Version. Info from this connection will not be used :" + e.getMessage());
                  this.serviceHash = null;
                  this.connectionMetadata = null;
                  this.accountHint = null;
                  this.amznDeviceType = null;
               }
            }

            if (readTimeoutHeader != null) {
               try {
                  int readTimeout = Integer.valueOf(readTimeoutHeader);
                  if (!this.isClient && readTimeout != -1 && this.delegate instanceof TSocket) {
                     Log2.info("TCymeRenTransport", "Setting the read timeout on server: " + readTimeout);
                     ((TSocket)this.delegate).setTimeout(readTimeout);
                  }
               } catch (NumberFormatException e) {
                  Log2.verbose("TCymeRenTransport", "Ignoring invalid serverReadTimeoutStr=" + readTimeoutHeader);
               }
            }
         }
      }

      if (serviceId == null || deviceName == null || deviceUuid == null || deviceType == null) {
         this.responseCode = 400;
         this.writeResponseHeaders();
         String message = String.format("Bad request for Connection Id: %s", this.connectionId);
         throw new WPTException(650, message);
      }

      Log2.info("TCymeRenTransport", "Connection accepted for: sid: " + serviceId + " UUID: " + deviceUuid + " APPID: " + this.cliAppId + " Device Type: " + deviceType + " Connection Id: " + this.connectionId + " Channel: " + channelHeader);

      try {
         this.verifyService(serviceId, deviceUuid);
      } catch (Exception e) {
         this.responseCode = 401;
         this.writeResponseHeaders();
         throw e;
      }

      this.responseCode = 200;
      this.service.setServiceId(serviceId);
      this.device.setUuid(deviceUuid);
      this.device.setFriendlyName(deviceName);
      this.device.setDeviceType(Integer.parseInt(deviceType));
      if (deviceVersion != null) {
         this.device.setExtProtocolVersion(Integer.parseInt(deviceVersion));
      }

      this.associatedTransId = assocTransId;
      if (assocTransId != null) {
         TransportManager.TransportInfo transportInfo = TransportManager.getInstance().getTransportInfo(assocTransId);
         this.associatedTransport = transportInfo.transport;
         Log2.info("TCymeRenTransport", "Associated transport requested :" + assocTransId + ". Associated transport :" + this.associatedTransport + ": string :" + transportInfo.info);
         if (!StringUtils.isEmpty(transportInfo.info)) {
            this.putHeader("x-amzn-assoc-trans-port", transportInfo.info);
         }
      }

      if (protocolHeader != null) {
         this.protocolName = protocolHeader;
         this.protocol = CymeRenUtil.createProtocol(protocolHeader, this);
         if (this.protocol == null) {
            this.responseCode = 501;
            this.writeResponseHeaders();
            String message = "Unsupported Protocol: " + this.protocolName;
            throw new WPTException(605, message);
         }
      }

      if (this.headersMutable) {
         if (!StringUtils.isEmpty(channelHeader)) {
            this.channel = channelHeader;
         }

         if (!StringUtils.isEmpty(localKey) && !StringUtils.isEmpty(remoteKey)) {
            this.localPubKey = localKey;
            this.remotePubKey = remoteKey;
         }
      }

      if (appConnHeader != null) {
         this.setAppConnection(Boolean.parseBoolean(appConnHeader));
      }
   }

   public void setAppConnInfo(String connInfo) {
      this.putHeader("x-amzn-app-conn-info", connInfo);
   }

   public void setAppConnection(boolean appConnection) {
      this.appConnection = appConnection;
   }

   public void setResponseCode(int responseCode) {
      this.responseCode = responseCode;
   }

   public void putHeader(String name, String value) {
      if (this.headers == null) {
         this.headers = new HashMap(1);
      }

      this.headers.put(name, value);
   }

   public void setServerReadTimeout(int timeout) {
      this.serverReadTimeout = timeout;
   }

   protected int validateHeaders(HashMap requestHeaders) {
      try {
         if ((String)requestHeaders.get("x-amzn-svc-uuid") == null) {
            throw new WPTException(602, "Invalid ServiceID in header");
         }

         if ((String)requestHeaders.get("x-amzn-dev-uuid") == null) {
            throw new WPTException(603, "Invalid Device UUID in header");
         }

         if (requestHeaders.containsKey("x-amzn-svc-version")) {
            try {
               Short.valueOf((String)requestHeaders.get("x-amzn-svc-version"));
            } catch (NumberFormatException e) {
               throw new WPTException(601, "Invalid version in header");
            }
         }

         String channelHeader = (String)requestHeaders.get("x-amzn-channel");
         if (!StringUtils.isEmpty(channelHeader) && this.headersMutable) {
            this.channel = channelHeader;
         }

         Log2.debug("TCymeRenTransport", "validateHeaders channel:" + this.channel + ";delegate:" + this.delegate);
         if (PlatformManager.getInstance2().hasFeature(SecurityModule.class)) {
            if (this.authToken == null || !this.headersMutable) {
               java.util.Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
               throw null;
            }

            return this.serviceState;
         }

         return 0;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public void copyHeadersFrom(CymeRenTransport other) {
      if (this.headersMutable) {
         this.service.setServiceId(other.service.getServiceId());
         this.device.setUuid(other.device.getUuid());
         this.device.setFriendlyName(other.device.getFriendlyName());
         this.device.setDeviceType(other.device.getDeviceType());
         this.device.setExtProtocolVersion(other.device.getExtProtocolVersion());
         this.cliAppId = other.cliAppId;
         this.channel = other.channel;
         this.serviceState = other.serviceState;
         this.protocolName = other.protocolName;
         this.protocol = null;
         this.connectionId = other.connectionId;
         this.connectionVersion = other.connectionVersion;
         this.connectionMetadata = other.connectionMetadata;
         this.serviceHash = other.serviceHash;
         this.accountHint = other.accountHint;
         this.amznDeviceType = other.amznDeviceType;
         this.localPubKey = other.localPubKey;
         this.remotePubKey = other.remotePubKey;
         this.authToken = other.authToken;
         this.appConnInfo = other.appConnInfo;
         this.appConnection = other.appConnection;
         if (isAuthFeatureTransport(this.delegate) && this.authToken == null) {
            ServiceDescription2 description;
            try {
               description = CymeRenUtil.findDescription(new DeviceFilter(this.service.getServiceId(), CymeRenUtil.getLocalDevice(false)));
            } catch (Exception e) {
               Log2.logException("TCymeRenTransport", "quickDescriptionLookup failed.", e);
               description = null;
            }

            if (description == null) {
               Log2.warn("TCymeRenTransport", "Skipping authToken. Failed to create Description during writeConnectionHeaders for service " + this.service.getServiceId());
               return;
            }

            if (!PlatformManager.getInstance2().hasFeature(SecurityModule.class)) {
               Log2.debug("TCymeRenTransport", "Set up internal route auth token:" + this.authToken);
               return;
            }

            java.util.Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
            throw null;
         }
      } else {
         Log2.warn("TCymeRenTransport", "Attempting to change header values incorrectly.");
      }

   }

   public void copyAppConnInfoFrom(CymeRenTransport other) {
      if (this.appConnection) {
         this.setAppConnInfo(other.getAppConnInfo());
      }

   }

   protected void appendHeader(StringBuilder builder, String name, String value) {
      if (value != null) {
         // A CRLF anywhere in the value would start a new header line.
         if (value.indexOf("\r\n") != -1) {
            Log2.warn("TCymeRenTransport", "Attempted inserting invalid header (contains CRLF)- " + name + ":" + value);
            return;
         }

         builder.append(name);
         builder.append(":");
         builder.append(value);
         builder.append("\r\n");
      }
   }

   protected void checkService(ServiceDescription2 description, Device target) throws TTransportException {
      this.checkEncryptionAllowed(description);
   }

   @Override
   public void close() {
      if (!this.isOpen()) {
         if (this.associatedTransport != null) {
            this.associatedTransport.close();
         }

         this.delegate.close();
      } else {
         try {
            this.flush();
         } catch (TTransportException e) {
            Log2.logError("TCymeRenTransport", "Exception when flushing", e);
         } finally {
            if (this.associatedTransport != null) {
               this.associatedTransport.close();
            }

            this.delegate.close();
         }

         String serviceId = this.service.getServiceId();
         Device remote = this.remoteDevice;
         String remoteUuid;
         if (remote == null) {
            remoteUuid = "null";
         } else {
            remoteUuid = remote.getUuid();
         }

         Object[] logArgs = new Object[]{serviceId, remoteUuid, this.isClient, this.connectionId, this.channel};
         Log2.info("TCymeRenTransport", String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s", logArgs));
      }

   }

   protected void verifyService(String serviceId, String deviceUuid) throws TException {
      ClientConnection registrar = CymeRenUtil.openRegistrar();

      try {
         DiscoveryService client = (DiscoveryService)registrar.connect();
         Iterator iterator = client.getServicesByDevice(CymeRenUtil.getLocalDevice(false)).iterator();

         ServiceDescription2 description;
         do {
            if (!iterator.hasNext()) {
               throw new TTransportException("Verification failed. Service not found:" + serviceId);
            }

            description = (ServiceDescription2)iterator.next();
         } while(!serviceId.equals(description.getServiceId()));

         this.checkEncryptionAllowed(description);
      } finally {
         if (registrar != null) {
            registrar.close();
         }
      }

   }

   public synchronized boolean writeResponseHeaders() throws TTransportException {
      if (this.responsePending) {
         this.responsePending = false;
         if (!this.isClient) {
            if (this.responseCode == -1) {
               this.responseCode = 200;
            }

            StringBuilder builder = new StringBuilder(256);
            builder.append("HTTP/");
            builder.append("1.0");
            builder.append(' ');
            builder.append(this.responseCode);
            builder.append(' ');
            String status;
            if (this.responseCode == 200) {
               status = "OK";
            } else {
               status = "Fail";
            }

            builder.append(status);
            builder.append('\r');
            builder.append('\n');
            if (this.headers != null && this.headers.size() != 0) {
               Iterator iterator = this.headers.entrySet().iterator();

               while(iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  builder.append((String)entry.getKey());
                  builder.append(':');
                  builder.append((String)entry.getValue());
                  builder.append('\r');
                  builder.append('\n');
               }
            }

            builder.append('\r').append('\n');

            try {
               CymeRenUtil.newResponseHeaderProtocol(this.delegate).writeString(builder.toString());
               this.delegate.flush();
            } catch (TTransportException e) {
               if (e.getType() == TTransportException.UNKNOWN || e.getType() == TTransportException.NOT_OPEN) {
                  Log2.debug("TCymeRenTransport", "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.");
                  this.responsePending = true;
                  return false;
               }

               throw e;
            } catch (org.apache.thrift.TException e) {
               throw new TTransportException(e);
            }
         }
      }

      return true;
   }

   @Override
   public void flush() throws TTransportException {
      if (this.writeResponseHeaders()) {
         this.flushWriteBuffer();
         if (this.delegate.isOpen()) {
            try {
               this.delegate.flush();
            } catch (Exception e) {
               // flush failures on the delegate are ignored
            }
         }

      }
   }

   protected void writeRequestHeaders() throws TException {
      this.buildRequestHeaders();
      this.checkService(this.service, this.remoteDevice);
      CymeRenUtil.newConnectionHeaderProtocol(this.delegate).writeString(this.requestBuilder.toString());
      this.delegate.flush();
      Log2.debug("TCymeRenTransport", "headers written");
   }

   @Override
   public String getPeerAppId() {
      return super.getPeerAppId();
   }

   public TTransport getAssociatedTransport() {
      return this.associatedTransport;
   }

   @Override
   public boolean isOpen() {
      return this.opened.get() && this.delegate.isOpen();
   }

   public TProtocol getAssociatedProtocol() {
      TTransport transport = this.associatedTransport;
      return transport == null ? null : this.createProtocol(transport);
   }

   public String getChannel() {
      return this.channel;
   }

   public TProtocol getProtocol() {
      if (this.protocol == null) {
         this.protocol = this.createProtocol(this);
      }

      return this.protocol;
   }

   public String getConnectionId() {
      return this.connectionId;
   }

   public int getDeviceType() {
      return this.device.getDeviceType();
   }

   @Override
   public void open() throws TTransportException {
      this.openConnection(false);
   }

   public Device getAssembledDevice() {
      if (this.assembledDevice == null) {
         this.assembleDevice();
      }

      return this.assembledDevice;
   }

   public String getAppConnInfo() {
      return this.appConnInfo;
   }

   public String getHeader(String name) {
      Map headerMap = this.headers;
      String value;
      if (headerMap == null) {
         value = null;
      } else {
         value = (String)headerMap.get(name);
      }

      return value;
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws TTransportException {
      this.ensureResponseRead();
      return this.delegate.read(buffer, offset, length);
   }

   @Override
   public int readAll(byte[] buffer, int offset, int length) throws TTransportException {
      this.ensureResponseRead();
      return this.delegate.readAll(buffer, offset, length);
   }

   public int getResponseCode() throws TTransportException {
      this.ensureResponseRead();
      return this.responseCode;
   }

   public String getServiceId() {
      return this.service.getServiceId();
   }

   public String getServiceHash() {
      return this.serviceHash;
   }

   public String getDeviceUuid() {
      return this.device.getUuid();
   }

   @Override
   public void write(byte[] buffer, int offset, int length) throws TTransportException {
      if (!this.isOpen()) {
         Log2.info("TCymeRenTransport", "Transport not open, and writing");
      }

      if (this.writeResponseHeaders()) {
         synchronized(this.writeLock) {
            // Large writes bypass the buffer.
            if (length > 1470) {
               this.flushWriteBuffer();
               this.delegate.write(buffer, offset, length);
               return;
            }

            if (this.writeBufferLen + length > 1470) {
               this.flushWriteBuffer();
            }

            System.arraycopy(buffer, offset, this.writeBuffer, this.writeBufferLen, length);
            this.writeBufferLen += length;
         }
      }
   }

   public boolean hasAssociatedTransport() {
      boolean result;
      if (this.associatedTransport != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean isAppConnection() {
      return this.appConnection;
   }

   public CymeRenTransport(TTransport transport, AuthHandler authHandler, String channel, boolean headersMutable) {
      this(transport, null, null, null, null, false, authHandler, null, channel, null, headersMutable, null, 0, null, null, null);
   }

   public CymeRenTransport(TTransport transport, ServiceDescription2 service, Device device, boolean isClient, AuthHandler authHandler, ConnectionListener listener, String channel, String protocolName, boolean headersMutable) {
      this(transport, null, service, device, null, isClient, authHandler, listener, channel, protocolName, headersMutable, null, 0, null, null, null);
   }

   public CymeRenTransport(TTransport transport, String associatedTransId, ServiceDescription2 service, Device device, Device remoteDevice, boolean isClient, AuthHandler authHandler, ConnectionListener listener, String channel, String protocolName, boolean headersMutable, String serviceHash, int connectionVersion, String connectionMetadata, String accountHint, String amznDeviceType) {
      super(transport);
      this.associatedTransId = associatedTransId;
      this.service = service;
      if (service == null) {
         this.service = new ServiceDescription2((String)null, (String)null, 0, 0, 0, (short)-1);
      }

      this.protocolName = protocolName;
      this.protocol = null;
      this.device = device;
      if (device == null) {
         this.device = new Device();
      }

      if (isClient) {
         this.cliAppId = PlatformManager.getInstance2().getPlatformName();
      }

      this.remoteDevice = remoteDevice;
      this.delegate = transport;
      this.isClient = isClient;
      this.channel = channel;
      this.firstRead = true;
      this.responsePending = true;
      this.headers = null;
      this.requestBuilder = null;
      this.opened.set(false);
      this.responseCode = -1;
      this.headersMutable = headersMutable;
      this.writeBuffer = new byte[1470];
      this.writeBufferLen = 0;
      this.connectionId = Integer.toString(random.nextInt(8192));
      this.serviceHash = serviceHash;
      this.connectionVersion = connectionVersion;
      this.connectionMetadata = connectionMetadata;
      this.accountHint = accountHint;
      this.amznDeviceType = amznDeviceType;
      this.serviceState = 0;
      this.assembledDevice = null;
      if (!headersMutable && PlatformManager.getInstance2().hasFeature(SecurityModule.class)) {
         java.util.Objects.requireNonNull(PlatformManager.getInstance2().getFeature(SecurityModule.class));
         throw null;
      }

      Log2.debug("TCymeRenTransport", (new StringBuilder()).append("Created TCymeRenTransport.  Token?").append(Boolean.toString(this.authToken != null)).toString());
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      random = new Random();
   }
}
