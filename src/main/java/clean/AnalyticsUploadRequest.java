/*
 * Serialises one analytics report and streams it gzip-compressed into a request sink. writeTo
 * calls buildPayload, which encrypts enabled payload entries with a fresh AES key and IV, wraps
 * that key with a public key, and lays out a FlatBuffers entry table, a prelude header from
 * buildHeader, an optional device and app key block from encryptKeyBlock, and then the raw entry
 * bytes. buildHeader must run before encryptKeyBlock, because it fills the shared requestInfo
 * field that the key block reads. writeTo then puts a fixed binary header of lengths, CRC32
 * checksums and upload settings in front of the payload. The remaining overrides supply request
 * metadata, URL choice and options from the app config.
 */
package clean;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Builds one analytics report: a fixed binary header, then a payload whose entries may be AES
 * encrypted, all gzip-compressed into the request sink.
 */
public class AnalyticsUploadRequest extends ZeusRequest {
    /**
     * One shared generator supplies a fresh random IV for every report built by any instance.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * Set by buildHeader on each payload build and read by encryptKeyBlock; it is null until the
     * first buildHeader call.
     */
    private RequestInfo requestInfo;
    private UploadConfig config;
    /**
     * Optional; it stays null until setCallback is called, and then writeTo reports no size.
     */
    private org.zeus.RequestCallback callback;
    private org.alex.analytics.AnalyticsConfig appInfo;
    /**
     * Copied from the config at construction and written as one byte into the report header.
     */
    private int keyType = 0;
    /**
     * Selects the upload URL in getUrl: 1 picks the backup URL, and 0 or any other value picks the
     * primary one.
     */
    private int mode;


    public AnalyticsUploadRequest(Context context, org.alex.analytics.AnalyticsConfig appInfo, UploadConfig config) {
        // Defaults to mode 0, so reports go to the primary URL.
        this(context, appInfo, config, 0);
    }

    public AnalyticsUploadRequest(Context context, org.alex.analytics.AnalyticsConfig appInfo, UploadConfig config, int mode) {
        super(context);
        this.config = config;
        this.appInfo = appInfo;
        keyType = config.getKeyType();
        this.mode = mode;
    }

    /**
     * Copies offset() bytes, starting at the data buffer's current position in its backing array,
     * into a new array the caller owns; it is called once per builder, after finish.
     */
    private static byte[] readBytes(FbsBuilder builder) {
        final ByteBuffer buffer = builder.dataBuffer();
        final byte[] arr = buffer.array();
        final int offset = buffer.position();
        final int length = builder.offset();
        byte[] data = new byte[length];
        System.arraycopy(arr, offset, data, 0, length);
        return data;
    }

    @Override
    public List<String> getHosts(Context context) {
        return appInfo.getHosts();
    }

    @Override
    protected byte[] getBody() throws ZeusException {
        return new byte[0];
    }

    @Override
    public byte[] getSecretKey() {
        return SecretKeys.getSecretKey(getContext());
    }

    @Override
    public String getAppKey(Context context) {
        return appInfo.getAppKey();
    }

    @Override
    public String getAppId(Context context) {
        return appInfo.getAppId();
    }

    @Override
    public String getChannel() {
        return appInfo.getChannel();
    }

    @Override
    public String getClientId() {
        return appInfo.getClientId();
    }

    @Override
    public String getProductId() {
        return appInfo.getProductId();
    }

    @Override
    public void writeTo(RequestSink response) throws IOException {
        // nowrap=true produces the raw deflate stream that GZIPOutputStream frames with the gzip
        // header and trailer that Content-Encoding announces.
        final Deflater compressDef = new Deflater(Deflater.BEST_COMPRESSION, true);
        // The instance initializer runs after the GZIPOutputStream constructor, so the gzip header
        // is already written by then. The default deflater is then ended to release its native
        // memory and replaced with compressDef, which compresses everything that follows at
        // BEST_COMPRESSION.
        DeflaterOutputStream dos = new GZIPOutputStream(response.outputStream()) {
            {
                def.end();
                def = compressDef;
            }
        };
        DataOutputStream out = new DataOutputStream(dos);

        // buildPayload returns an empty array rather than null when its writes fail, so the header
        // below is still written, with a payload length of 0.
        final byte[] payload = buildPayload();
        if (payload != null) {
            String url = getUrl();

            // checksum
            CRC32 crc32 = new CRC32();
            crc32.update(payload);
            // The cast keeps the low 32 bits of the unsigned CRC value, which writeInt then emits
            // big-endian.
            int checkSum = (int) crc32.getValue();

            // write headers
            out.writeByte('\b');

            // flags
            int flags = 0;
            flags |= 0x0;

            // The flags byte is always 0 here, because OR-ing 0x0 changes nothing.
            out.writeByte(flags);
            // The length and the checksum describe only the payload bytes written last, not this
            // header.
            out.writeInt(payload.length);
            out.writeInt(checkSum);

            // 以下是一些特殊标记位.
            // 计算出 checkSum
            crc32.reset();
            // Reuses the CRC32 object after reset to checksum the package name; getBytes() encodes
            // it with the platform default charset.
            crc32.update(getContext().getPackageName().getBytes());
            out.writeInt((int) crc32.getValue());
            out.writeInt(AppInfoUtils.getVersionCode(getContext()));

            // write encrypt config.
            out.writeByte(keyType);
            // writeBytes emits only the low byte of each character and no length or terminator, so
            // a null or empty filter adds zero bytes and the size of this field depends on the
            // filter text.
            String filter = config.getFilter();
            out.writeBytes(filter == null ? "" : filter);

            // write max payload size of one report package.
            out.writeInt(config.getMaxPayloadSize());

            // write payload data.
            out.write(payload);

            // Order matters: flush pushes the DataOutputStream bytes into the gzip stream, finish
            // writes the remaining deflate output and the gzip trailer, and only then may
            // compressDef be ended; the sink's stream itself is not closed here.
            out.flush();
            dos.finish();
            compressDef.end();

            // Read after finish, so it counts the compressed bytes held in the sink's buffer
            // before they are flushed.
            long requestDataLength = response.buffer().size();

            // add report state.
            if (callback != null) {
                org.zeus.ReportState state = callback.getReportState();
                if (state != null) {
                    state.report(url, requestDataLength);
                }
            }
            response.flush();
        }
    }

    /**
     * Builds the uncompressed payload as [int table length][FlatBuffers entry table][int header
     * length][prelude header][int key block length, or 0][key block][entry bytes in list order].
     * Each PayloadEntry in the table records where its bytes start within that final run and how
     * many there are.
     */
    private byte[] buildPayload() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);

        // encryption key.
        final byte[] key = CipherUtils.KeyGen.generate();

        // encryption iv.
        byte[] iv = null;

        // initialise cipher algorithm one time, use repeatedly.
        Cipher cipher = null;

        try {
            // If getting or initialising the cipher throws, cipher stays null and enabled entries
            // are later sent empty; iv is filled only after getInstance succeeds.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES has a 16-byte block, so the IV is 16 random bytes. The same cipher, key and IV
            // then encrypt every enabled entry and the extras, because doFinal returns the cipher
            // to its initialised state.
            iv = new byte[cipher.getBlockSize()];
            random.nextBytes(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), ivSpec);
        } catch (Exception e) {
            // ignore
        }

        // 将埋点信息序列化为 byte 数组.
        FbsBuilder builder = new FbsBuilder();
        List<PayloadSource> payloads = config.getPayloads();
        int count = payloads.size();
        int startOffset = 0;
        // dataOffsets holds each entry's FlatBuffers offset and payloads1 holds its final bytes,
        // both indexed by list position, so the table and the trailing data keep the same order.
        int[] dataOffsets = new int[count];
        byte[][] payloads1 = new byte[count][];

        int index = 0;
        // Example: entries of 16, 0 and 32 bytes get start offsets 0, 16 and 16, and startOffset
        // ends at 48, the size of the trailing data run.
        for (PayloadSource payload : payloads) {
            int offset = index++;

            // get payload name and data.
            final String name = payload.getKey();
            byte[] data = payload.getPayload();

            // do prepare payload data.
            if (data == null || data.length == 0) {
                // A null payload becomes an empty array; an empty one is kept as it is.
                if (data == null) {
                    data = new byte[0];
                }
            }

            // Entries that are not enabled skip encryption and are written exactly as the source
            // returned them.
            boolean enable = payload.isEnabled();

            // determine if current payload need to do encryption.
            if (enable) {
                // Without a working cipher, an enabled entry is cut to zero bytes and flagged as
                // unencrypted rather than sent as plain data.
                if (cipher == null) {
                    data = new byte[0];
                    enable = false;
                } else {
                    try {
                        // PKCS5 padding rounds up to the next multiple of 16: 10 bytes become 16,
                        // 16 bytes become 32, and an empty entry becomes 16.
                        data = cipher.doFinal(data);
                    } catch (Exception e) {
                        // ignore this payload.
                        data = new byte[0];
                        enable = false;
                    }
                }
            }

            // serialize current payload's name.
            int dataName = ZeusUtils.createString(builder, name);

            // serialize current payload's offset and length.
            dataOffsets[offset] = PayloadEntry.createPayloadEntry(builder, dataName, startOffset, data.length, enable);

            // increase data offset for next one.
            startOffset += data.length;

            // cached payload data.
            payloads1[offset] = data;
        }

        // The built-in public key is the fallback; a stored key named alex_public_key, looked up
        // with the default key's id, replaces it when one is found.
        PublicKeyInfo rc4Block = DefaultKeys.publicKey;
        PublicKeyInfo key0 = ZeusUtils.loadPublicKey(getContext(), "alex_public_key", rc4Block.id);
        if (key0 != null) {
            rc4Block = key0;
        }

        // encrypt the AES secret key with the public key, and encode as base64 string.
        byte[] encryKey = CipherUtils.KeyWrap.wrap(rc4Block.key, key);
        // NO_WRAP with NO_PADDING gives a single line with no trailing '=', so a 16-byte IV
        // becomes 22 characters instead of 24.
        String secretBase64 = android.util.Base64.encodeToString(encryKey, android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);

        // calculate base64 string of the iv.
        String ivBase64 = android.util.Base64.encodeToString(iv, android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);

        // plugin component.
        int pluginBlock = PluginInfo.createPluginInfo(
                builder,
                (byte) 1,
                (byte) 1,
                ZeusUtils.createString(builder, secretBase64),
                rc4Block.id,
                ZeusUtils.createString(builder, ivBase64));

        // create for payload block.
        int vector = PayloadTable.createPayloadsVector(builder, dataOffsets);

        // create for plugin block.
        int plugins = PayloadTable.createPayloadTable(builder, pluginBlock, vector);

        // The string offsets passed to createPluginInfo are built as call arguments before the
        // table itself; the entry vector is created after all entries, the root table last, and
        // finish marks that table as the root.
        builder.finish(plugins);

        // get payload block by plugins.
        byte[] data = readBytes(builder);

        // The target is a ByteArrayOutputStream, whose writes do not throw; if an IOException
        // still occurs, the whole payload becomes empty.
        try {
            // write the size of payload block.
            out.writeInt(data.length);

            // write fbs encoded payload block.
            out.write(data);

            // write the header block.
            byte[] headers = buildHeader();
            // buildHeader runs here, before encryptKeyBlock, because it refreshes requestInfo,
            // which the key block reads.
            out.writeInt(headers.length);
            out.write(headers);

            // if need write key block, also write out.
            if (config.needKeyBlock()) {
                // A failed key block comes back empty, so its length is written as 0, the same as
                // when no key block is requested.
                byte[] keys = encryptKeyBlock(cipher);
                out.writeInt(keys.length);
                out.write(keys);
            } else {
                // just write zero
                out.writeInt(0);
            }

            // write all encrypted payload data into memory.
            for (int i = 0; i < count; i++) {
                // Entry bytes follow in list order with no separators; only the offsets and
                // lengths in the table mark where each one begins.
                out.write(payloads1[i]);
            }

            return buffer.toByteArray();
        } catch (IOException e) {
            // ignore this exception.
            return new byte[0];
        }
    }

    /**
     * Encodes device, app and consumer details into one FlatBuffers attribute table, adding the
     * extras bytes encrypted by the report's AES cipher and Base64 encoded. It reads requestInfo,
     * so buildHeader must have run first. Longitude, latitude, cpa, connected SSID and time used
     * are written as 0, and connectionTime is the current clock.
     */
    private byte[] encryptKeyBlock(Cipher aes) {
        // encode with fbs.
        FbsBuilder builder = new FbsBuilder();

        // init for device.
        RequestInfo.Device device = requestInfo.device;
        int deviceOffset = DeviceTable.createDevice(
                builder,
                ZeusUtils.createString(builder, device.androidId), // androidId,
                device.timeZone, // timeZone,
                device.widthPixels, // widthPixels,
                device.heightPixels, // heightPixels,
                ZeusUtils.createString(builder, device.language), // language,
                ZeusUtils.createString(builder, device.country), // country,
                ZeusUtils.createString(builder, device.model), // model,
                System.currentTimeMillis(), // connectionTime,
                device.ram, // ram,
                device.availableRam, // availableRam,
                device.rom, // rom,
                // 使用 platformVersion, 因为 fbs 需要 Utf8 编码.
                ZeusUtils.createString(builder, Build.VERSION.RELEASE), // platformVersion,
                device.platformType, // platformType,
                device.platformPlatform, // platformPlatform,
                0L, // longitude,
                0L, // latitude
                0); // timeUsed

        // init for app.
        RequestInfo.App app = requestInfo.app;
        List<String> features = app.features;
        int allOffsetFeatures = 0;
        // With no features list, the vector offset stays 0, so no features vector is written.
        if (features != null) {
            int featureSize = features.size();
            int[] offsetFeatures = new int[featureSize];
            for (int i = 0; i < featureSize; i++) {
                offsetFeatures[i] = ZeusUtils.createString(builder, features.get(i));
            }
            allOffsetFeatures = AppTable.createFeaturesVector(builder, offsetFeatures);
        }
        int appOffset = AppTable.createApp(
                builder,
                ZeusUtils.createString(builder, "alexAnalytics"),
                ZeusUtils.createString(builder, app.appName),
                ZeusUtils.createString(builder, app.processName),
                app.installTime,
                app.updateTime,
                app.targetSdk,
                allOffsetFeatures,
                // 使用 brand, 因为 fbs 需要 Utf8 编码.
                ZeusUtils.createString(builder, app.brand),
                ZeusUtils.createString(builder, app.manufacturer));

        // init for consumer.
        RequestInfo.Consumer consumer = requestInfo.consumer;
        int consumerOffset = ConsumerTable.createConsumer(
                builder,
                0, // cpa,
                consumer.network, // network,
                consumer.networkOperator, // networkOperator,
                0, // connectedSSID,
                consumer.networkType);

        // init for attribute.
        byte[] extras = ZeusUtils.getExtras(this);
        try {
            // aes.doFinal reuses the report's key and IV. Any exception here, including one from a
            // cipher that was never created, yields an empty block.
            int attributeOffset = AttributeTable.createAttribute(builder, deviceOffset, appOffset, consumerOffset, ZeusUtils.createString(builder, android.util.Base64.encodeToString(aes.doFinal(extras), android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING)));
            builder.finish(attributeOffset);
            return readBytes(builder);
        } catch (Exception e) {
            // ignore
        }
        return new byte[0];
    }

    /**
     * Refreshes requestInfo from the factory on every call and encodes a prelude table of the SDK
     * level, package names, version, client id, app id and tag.
     */
    private byte[] buildHeader() {
        requestInfo = RequestInfoFactory.create(getContext(), this);
        FbsBuilder builder = new FbsBuilder();
        RequestInfo.App appData = requestInfo.app;
        RequestInfo.Device deviceData = requestInfo.device;
        int prelude = PreludeTable.createPrelude(
                builder,
                // prelude api version.
                Build.VERSION.SDK_INT,
                ZeusUtils.createString(builder, getContext().getPackageName()),
                ZeusUtils.createString(builder, appData.versionName),
                appData.versionCode,
                // 使用 packageName, 因为 fbs 需要 Utf8 编码.
                ZeusUtils.createString(builder, appData.packageName),
                ZeusUtils.createString(builder, deviceData.clientId),
                ZeusUtils.createString(builder, appData.appId),
                // 使用 tag, 因为 fbs 需要 Utf8 编码.
                ZeusUtils.createString(builder, appData.tag));
        builder.finish(prelude);
        return readBytes(builder);
    }

    /**
     * When test server settings are enabled, they take precedence over the app config. In either
     * source, mode 1 selects the backup URL and mode 0 or any other value selects the primary one,
     * so mode 2 falls back to the primary URL.
     */
    @Override
    public String getUrl() {
        String urlDefault = null;
        if (TestServer.isEnabled(getContext())) {
            if (mode == 0) {
                urlDefault = TestServer.getUrl();
            } else if (mode == 1) {
                urlDefault = TestServer.getBackupUrl();
            } else {
                urlDefault = TestServer.getUrl();
            }
        } else {
            if (mode == 0) {
                urlDefault = appInfo.getUrl();
            } else if (mode == 1) {
                urlDefault = appInfo.getBackupUrl();
            } else {
                urlDefault = appInfo.getUrl();
            }
        }
        return urlDefault;
    }

    @Override
    public void configureRequest(Request.Builder req) {
        // Announces the gzip body that writeTo produces.
        req.header("Content-Encoding", "gzip");
    }

    @Override
    public void setCallback(org.zeus.RequestCallback configuration) {
        callback = configuration;
    }

    @Override
    protected org.zeus.RequestOptions getOptions() {
        return org.zeus.RequestOptions.create().setFlags(13312);
    }

    @Override
    public String getToken(Context context) {
        return "";
    }

    @Override
    public String getModuleName() {
        return "alexAnalytics";
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public byte getProtocolVersion() {
        // Returns '\b' (value 8), the same byte that writeTo puts first in the report header.
        return '\b';
    }

    @Override
    public byte getPackType() {
        return 127;
    }
}
