package ae.norvarix.erpmobile.presentation.main.shipments;

import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.data.api.ApiFactory;
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile;
import ae.norvarix.erpmobile.data.api.model.content.Awb;
import ae.norvarix.erpmobile.data.api.model.request.GetAwbByNoRequest;
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService;
import ae.norvarix.erpmobile.domain.AccountStorage;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.erp.ErpServer;

/** The AWB screens wait on delayed steps, so time on the main looper moves on while they wait. */
final class ShipmentsTestSupport {

    private ShipmentsTestSupport() {
    }

    /** Like TestSession.await, but the main looper's clock advances, so postDelayed steps run too. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("Timed out waiting for the condition");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String bearer() {
        return "Bearer " + AccountStorage.getInstance().getUserCredential().getToken();
    }

    /** The AWB as the server has it now. */
    static Awb awb(ErpServer server, String awbNo) throws Exception {
        return ApiFactory.getApiService(server.url())
                .getAwbByNo(bearer(), RequestBodyCreatorService.create(new GetAwbByNoRequest(awbNo, null)))
                .execute().body().getResponseData().getDataList();
    }

    /** The AWB's files the server has not marked deleted. */
    static ArrayList<AttachmentFile> files(ErpServer server, String awbId) {
        try {
            return ApiFactory.getApiService(server.url())
                    .getAwbFiles(bearer(), RequestBodyCreatorService.create(List.of(awbId)))
                    .execute().body().getResponseData().getDataList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
