package velvilia.plat;

/**
 * 消费积分结果回调。
 */
public interface VelviliaSpendPointsNotifier {
    void getSpendPointsResponse(String pointsName, int pointsSum);

    void getSpendPointsResponseFailed(String message);
}
