// Stand-in for the document server that cannot be had: file downloads, chunked and batch uploads,
// and the distributed files of data-model records. Not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StandInServer.Raw;
import stubs.server.StandInServer.ServerError;

import static stubs.server.DocumentStore.str;

/**
 * Upload flow: beginChunkUpload hands out a random file name; each POST to uploadChunk carries the
 * header ChunkDetails {RandomFileName, RealFileName, ChunkSize, Part, IsLastChunk} and one multipart
 * part "UploadedFile"; chunks before the last are answered 206, the last 200 with the URL-encoded,
 * quoted file token. A POST to upload is a batch: every part becomes a file, answered 200 with the
 * tokens. Tokens name stored uploads until DistributedFile/Save files them under a guid.
 */
public final class FileStore {

    /** An uploaded or stored file. */
    public static final class StoredFile {
        public final String name;
        public final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static final class ChunkedUpload {
        final String sessionId;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int nextPart;

        ChunkedUpload(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    private final DocumentStore store;
    private final Map<String, ChunkedUpload> chunkedUploads = new HashMap<>();
    private final Map<String, StoredFile> uploads = new HashMap<>();
    private final Map<String, JsonObject> distributedFiles = new HashMap<>();
    private final Map<String, StoredFile> distributedBytes = new HashMap<>();
    private final Map<String, String> downloadTokens = new HashMap<>();

    FileStore(DocumentStore store) {
        this.store = store;
        seed(store.seededDistributedFiles());
    }

    // -------------------------------------------------------------------------------- downloads

    /**
     * GET /file/download/download: with encFileID= the bytes of a document file or attachment, with
     * fileToken= those of the distributed file the token was given for.
     */
    Raw download(Map<String, String> query) {
        if (query.containsKey("filetoken")) return downloadByToken(query.get("filetoken"));
        JsonObject file = store.fileByEncId(query.get("encfileid"));
        if (file == null) throw new ServerError(404, 0, "No file " + query.get("encfileid"));
        return fileAnswer(str(file, "FileName"), DocumentStore.fileBytes(file));
    }

    /** GET /file/download/downloadConverted?encFileID=: the file's text laid out as a one-page PDF. */
    Raw convertToPdf(Map<String, String> query) {
        JsonObject file = store.fileByEncId(query.get("encfileid"));
        if (file == null) throw new ServerError(404, 0, "No file " + query.get("encfileid"));
        String name = str(file, "FileName");
        String baseName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        return fileAnswer(baseName + ".pdf", pdf(new String(DocumentStore.fileBytes(file), StandardCharsets.UTF_8)));
    }

    private synchronized Raw downloadByToken(String token) {
        String fileGuid = downloadTokens.get(token);
        if (fileGuid == null) throw new ServerError(404, 0, "No file for token " + token);
        StoredFile file = distributedBytes.get(fileGuid);
        return fileAnswer(file.name, file.bytes);
    }

    private static Raw fileAnswer(String name, byte[] bytes) {
        Raw raw = new Raw(200, mimeType(name), bytes);
        raw.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        return raw;
    }

    static String mimeType(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (lower.endsWith(".doc")) return "application/msword";
        if (lower.endsWith(".tif") || lower.endsWith(".tiff")) return "image/tiff";
        return "application/octet-stream";
    }

    /** A minimal PDF 1.4 file showing the text's lines (Latin-1; other characters as '?'). */
    static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
        for (String line : text.split("\r?\n")) {
            StringBuilder escaped = new StringBuilder();
            for (char c : line.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') escaped.append('\\');
                escaped.append(c < 256 ? c : '?');
            }
            content.append('(').append(escaped).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------------------------- uploads

    /** GET /file/upload/beginChunkUpload: a fresh random file name, as plain text. */
    synchronized Raw beginChunkUpload(String sessionId) {
        String randomName = UUID.randomUUID().toString().replace("-", "");
        chunkedUploads.put(randomName, new ChunkedUpload(sessionId));
        return new Raw(200, "text/plain; charset=utf-8", randomName.getBytes(StandardCharsets.UTF_8));
    }

    /** POST /file/upload/upload: a batch; every part is a whole file. Answers the token(s). */
    synchronized Raw uploadBatch(String contentType, byte[] body) {
        List<StoredFile> parts = multipart(contentType, body);
        if (parts.isEmpty()) throw new ServerError(400, 0, "No file in the upload");
        List<String> tokens = new ArrayList<>();
        for (StoredFile part : parts) tokens.add(storeUpload(part));
        return tokenAnswer(tokens.size() == 1 ? StandInServer.gson().toJson(tokens.get(0)) : StandInServer.gson().toJson(tokens));
    }

    /** POST /file/upload/uploadChunk: one chunk of an upload begun by beginChunkUpload. */
    synchronized Raw uploadChunk(String sessionId, String contentType, String chunkDetails, byte[] body) {
        if (chunkDetails == null) throw new ServerError(400, 0, "The ChunkDetails header is missing");
        List<StoredFile> parts = multipart(contentType, body);
        JsonObject details = JsonParser.parseString(chunkDetails).getAsJsonObject();
        String randomName = str(details, "RandomFileName");
        if (randomName != null) randomName = randomName.replace("\"", "");
        ChunkedUpload upload = chunkedUploads.get(randomName);
        if (upload == null || !upload.sessionId.equals(sessionId)) {
            throw new ServerError(400, 0, "No upload was begun as " + randomName);
        }
        int part = DocumentStore.intOf(details, "Part", -1);
        if (part != upload.nextPart) throw new ServerError(400, 0, "Chunk " + part + " came, chunk " + upload.nextPart + " was due");
        if (parts.size() != 1) throw new ServerError(400, 0, "A chunk carries one part, not " + parts.size());
        upload.bytes.writeBytes(parts.get(0).bytes);
        upload.nextPart++;
        if (!details.get("IsLastChunk").getAsBoolean()) return new Raw(206, null, null);
        chunkedUploads.remove(randomName);
        String realName = str(details, "RealFileName");
        String token = storeUpload(new StoredFile(realName != null ? realName : parts.get(0).name, upload.bytes.toByteArray()));
        return tokenAnswer(StandInServer.gson().toJson(token));
    }

    /** The app URL-decodes the answer text and strips the quotes. */
    private static Raw tokenAnswer(String json) {
        return new Raw(200, "text/plain; charset=utf-8", URLEncoder.encode(json, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
    }

    private String storeUpload(StoredFile file) {
        String token = UUID.randomUUID().toString();
        uploads.put(token, file);
        return token;
    }

    public synchronized StoredFile upload(String token) {
        return uploads.get(token);
    }

    /**
     * Splits a multipart body. The app ends part headers with a bare "\n" before the blank line, so
     * the header block ends at the first empty line of either kind.
     */
    static List<StoredFile> multipart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw new ServerError(400, 0, "A multipart body with a boundary is expected");
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<StoredFile> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int contentStart = start + delimiter.length;
            if (contentStart + 1 < body.length && body[contentStart] == '-' && body[contentStart + 1] == '-') break;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) break;
            int headerEnd = -1;
            int headerLength = 0;
            for (String blank : new String[]{"\r\n\r\n", "\n\r\n", "\n\n"}) {
                int found = indexOf(body, blank.getBytes(StandardCharsets.ISO_8859_1), contentStart);
                if (found >= 0 && found < next && (headerEnd < 0 || found < headerEnd)) {
                    headerEnd = found;
                    headerLength = blank.length();
                }
            }
            if (headerEnd < 0) throw new ServerError(400, 0, "A multipart part without headers");
            String headers = new String(body, contentStart, headerEnd - contentStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + headerLength;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            byte[] bytes = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, bytes, 0, bytes.length);
            String name = "file";
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                int nameEnd = headers.indexOf('"', nameAt + 10);
                name = URLDecoder.decode(headers.substring(nameAt + 10, nameEnd), StandardCharsets.UTF_8);
            }
            parts.add(new StoredFile(name, bytes));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------ distributed files

    /**
     * DistributedFile/Save {DataModelGuid, ReferenceTypeGuid, ReferenceGuid, FileName, ExtraData,
     * FileToken}: files the upload named by FileToken and answers its new guid.
     */
    synchronized String saveDistributedFile(JsonObject request) {
        String token = str(request, "FileToken");
        StoredFile upload = token == null ? null : uploads.remove(token.replace("\"", ""));
        if (upload == null) throw new ServerError(400, 0, "No upload has the token " + token);
        String guid = UUID.randomUUID().toString();
        JsonObject file = request.deepCopy();
        file.remove("FileToken");
        file.addProperty("Guid", guid);
        String name = str(request, "FileName");
        distributedFiles.put(guid, file);
        distributedBytes.put(guid, new StoredFile(name != null ? name : upload.name, upload.bytes));
        return guid;
    }

    /** GetFileTokenToDownload {ReferenceTypeGuid, FileGuid}: a token for /file/download/download?fileToken=. */
    synchronized String fileTokenToDownload(JsonObject request) {
        String fileGuid = str(request, "FileGuid");
        JsonObject file = fileGuid == null ? null : distributedFiles.get(fileGuid);
        if (file == null || !String.valueOf(str(file, "ReferenceTypeGuid")).equals(String.valueOf(str(request, "ReferenceTypeGuid")))) {
            throw new ServerError(404, 0, "No file " + fileGuid + " of reference type " + str(request, "ReferenceTypeGuid"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        downloadTokens.put(token, fileGuid);
        return token;
    }

    /** Files the data file gives to records (DistributedFiles[{Guid, ReferenceTypeGuid, ..., Content}]). */
    synchronized void seed(JsonArray seeded) {
        if (seeded == null) return;
        for (JsonElement element : seeded) {
            JsonObject file = element.getAsJsonObject().deepCopy();
            byte[] bytes = DocumentStore.fileBytes(file);
            file.remove("Content");
            file.remove("Base64");
            distributedFiles.put(str(file, "Guid"), file);
            distributedBytes.put(str(file, "Guid"), new StoredFile(str(file, "FileName"), bytes));
        }
    }
}
