/*
 * Receives each TcpClient reply line with the request's code and scan type.
 */
package be.solbetix.pickapp.Interfaces;

import be.solbetix.pickapp.Enum.ColliCodeScanType;

public interface  TcpClientMessageReceived
{
    void messageReceived(String msg, String code, ColliCodeScanType colliCodeScanType);
}
