// Stand-in for the bank (its HTTP <ap> service: 200110 details, 548249 receipt print files, GET of a
// file), for the local front proxy (<simulator> fetchFile) and for the bank's SFTP server. Every
// answer is computed from the ledger CSV and the request; files live in the setting bank.folder.
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class BankServer {

    /** The ledger's columns, and the offset of each in a 200110 record of 30 fields. */
    private static final String[] COLUMNS = {"acno", "cur_code", "tr_acdt", "tr_time", "host_serial_no", "serial_no", "opp_acno", "crdr_flag", "amt", "balance"};
    private static final int[] OFFSETS = {2, 3, 4, 5, 0, 1, 8, 23, 24, 25};
    private static final int FIELD_NUM = 30;
    /** What a 548249 request must carry, as DetailImpl hands the fields on. */
    private static final String[] RECEIPT_FIELDS = {"host_serial_no", "tr_acdt", "tr_time", "acno", "opp_acno", "amt", "crdr_flag", "balacne"};

    private final Properties settings;
    private final List<String[]> ledger;
    private final Path folder;

    private BankServer(Properties settings, List<String[]> ledger) throws IOException {
        this.settings = settings;
        this.ledger = ledger;
        this.folder = Files.createDirectories(Paths.get(settings.getProperty("bank.folder")));
    }

    /**
     * Reads a settings file over the given defaults; a Java system property of the same name
     * overrides a setting.
     */
    public static Properties loadSettings(String file, Properties defaults) throws IOException {
        Properties settings = new Properties(defaults);
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
        }
        return settings;
    }

    /**
     * Starts the bank on port, the front proxy on frontProxy_Port and SFTP on sftp.port. A port
     * of 0 takes a free one, which is written back into the settings. Returns the SFTP server.
     */
    public static SshServer start(Properties settings, Path ledgerCsv) throws IOException {
        List<String[]> ledger = Files.readAllLines(ledgerCsv).stream().skip(1).filter(line -> !line.isBlank())
                .map(line -> line.split(",", -1)).collect(Collectors.toList());
        BankServer bank = new BankServer(settings, ledger);
        bank.serve("port", bank::bank);
        bank.serve("frontProxy_Port", bank::frontProxy);
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost(settings.getProperty("sftp.host"));
        sftp.setPort(Integer.parseInt(settings.getProperty("sftp.port")));
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) ->
                user.equals(settings.getProperty("sftp.user")) && password.equals(settings.getProperty("sftp.password")));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(bank.folder.toAbsolutePath()));
        sftp.start();
        settings.setProperty("sftp.port", String.valueOf(sftp.getPort()));
        return sftp;
    }

    public static void main(String[] args) throws IOException {
        Properties defaults = new Properties();
        defaults.setProperty("frontProxy_Port", "2901");
        Properties settings = loadSettings(args[0], defaults);
        start(settings, Paths.get(args[1]));
        System.out.println("bank on " + settings.getProperty("ip") + ":" + settings.getProperty("port")
                + ", front proxy on " + settings.getProperty("frontProxy_Port") + ", SFTP on " + settings.getProperty("sftp.port")
                + "; files in " + settings.getProperty("bank.folder") + ". Stop with Ctrl-C.");
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException, JDOMException;
    }

    private void serve(String portKey, Handler handler) throws IOException {
        InetSocketAddress address = new InetSocketAddress(settings.getProperty("ip"), Integer.parseInt(settings.getProperty(portKey)));
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            }
        });
        server.start();
        settings.setProperty(portKey, String.valueOf(server.getAddress().getPort()));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element read(HttpExchange exchange, String rootName) throws IOException, JDOMException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new SAXBuilder().build(new StringReader(text.substring(text.indexOf("<" + rootName + ">")))).getRootElement();
    }

    private static Element child(Element parent, String name, String text) {
        parent.addContent(new Element(name).setText(text));
        return parent;
    }

    /** The bank: GET of a file by name, else an "00<ap>" request answered with "00<ap>". */
    private void bank(HttpExchange exchange) throws IOException, JDOMException {
        if ("GET".equals(exchange.getRequestMethod())) {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "no such file");
                return;
            }
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
            return;
        }
        Element request = read(exchange, "ap");
        String trCode = request.getChild("head").getChildTextTrim("tr_code");
        Element body = request.getChild("body");
        Element reply;
        if ("200110".equals(trCode)) {
            reply = details(body);
        } else if ("548249".equals(trCode)) {
            reply = receipt(body);
        } else {
            reply = error("unknown tr_code " + trCode);
        }
        child(reply.getChild("head"), "tr_code", trCode);
        send(exchange, 200, "00" + new XMLOutputter().outputString(reply));
    }

    private static Element answer(String fileFlag, Element body) {
        Element head = new Element("head");
        child(head, "succ_flag", "0");
        child(head, "ret_code", "0000");
        child(head, "ret_info", "ok");
        child(head, "file_flag", fileFlag);
        return new Element("ap").addContent(head).addContent(body);
    }

    private static Element error(String info) {
        Element head = new Element("head");
        child(head, "succ_flag", "1");
        child(head, "ret_code", "9999");
        child(head, "ret_info", info);
        return new Element("ap").addContent(head);
    }

    private Element details(Element request) throws IOException {
        String acno = request.getChildTextTrim("acno");
        String curCode = request.getChildTextTrim("cur_code");
        String startDate = request.getChildTextTrim("start_date");
        String endDate = request.getChildTextTrim("end_date");
        List<String[]> account = ledger.stream().filter(row -> row[0].equals(acno) && row[1].equals(curCode)).collect(Collectors.toList());
        if (account.isEmpty()) {
            return error("no account " + acno + " in currency " + curCode);
        }
        List<String[]> rows = account.stream().filter(row -> row[2].compareTo(startDate) >= 0 && row[2].compareTo(endDate) <= 0)
                .collect(Collectors.toList());
        String[] names = new String[FIELD_NUM];
        for (int i = 0; i < FIELD_NUM; i++) {
            names[i] = "field" + i;
        }
        List<String> fields = new ArrayList<>(Arrays.asList(record(names, COLUMNS)));
        for (String[] row : rows) {
            String[] empty = new String[FIELD_NUM];
            Arrays.fill(empty, "");
            fields.addAll(Arrays.asList(record(empty, row)));
        }
        String text = String.join("|", fields);
        Element body = child(new Element("body"), "record_num", String.valueOf(rows.size()));
        child(body, "field_num", String.valueOf(FIELD_NUM));
        if (rows.size() <= Integer.parseInt(settings.getProperty("bank.inlineMax"))) {
            return answer("0", child(body, "serial_record", text));
        }
        String fileName = "detail_" + acno + "_" + startDate + "_" + endDate + ".txt";
        Files.writeString(folder.resolve(fileName), text);
        return answer("1", child(body, "file_name", fileName));
    }

    /** Puts the ledger columns' values at their record offsets. */
    private static String[] record(String[] fields, String[] values) {
        for (int i = 0; i < COLUMNS.length; i++) {
            fields[OFFSETS[i]] = values[i];
        }
        return fields;
    }

    private Element receipt(Element request) throws IOException {
        for (String field : RECEIPT_FIELDS) {
            if (request.getChild(field) == null) {
                return error("548249 needs " + field);
            }
        }
        String acno = request.getChildTextTrim("acno");
        String hostSerialNo = request.getChildTextTrim("host_serial_no");
        String[] row = ledger.stream().filter(r -> r[0].equals(acno) && r[4].equals(hostSerialNo)).findFirst().orElse(null);
        if (row == null) {
            return error("no transaction " + hostSerialNo + " on account " + acno);
        }
        StringJoiner receipt = new StringJoiner("\n", "", "\n");
        for (int i = 0; i < COLUMNS.length; i++) {
            receipt.add(COLUMNS[i] + ": " + row[i]);
        }
        String fileName = "receipt_" + acno + "_" + hostSerialNo + ".txt";
        Files.writeString(folder.resolve(fileName), receipt.toString());
        return answer("0", child(new Element("body"), "file_name", fileName));
    }

    /** The front proxy: fetchFile answers a file of the bank's folder as fileContent. */
    private void frontProxy(HttpExchange exchange) throws IOException, JDOMException {
        String fileName = read(exchange, "simulator").getChild("body").getChild("reqPara").getChildTextTrim("fileName");
        Path file = folder.resolve(fileName);
        boolean found = Files.isRegularFile(file);
        Element status = child(new Element("status"), "code", found ? "SUCCESS" : "FILE_NOT_FOUND");
        child(status, "msg", found ? "ok" : "no file " + fileName);
        Element rspPara = new Element("rspPara").addContent(status);
        if (found) {
            child(rspPara, "fileContent", Files.readString(file));
        }
        Element head = child(new Element("head"), "rspcode", "BIZ_SUCCESS");
        child(head, "rspMsg", "ok");
        Element simulator = new Element("simulator").addContent(head).addContent(new Element("body").addContent(rspPara));
        send(exchange, 200, new XMLOutputter().outputString(simulator));
    }
}
